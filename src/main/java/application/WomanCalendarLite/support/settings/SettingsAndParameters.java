package application.WomanCalendarLite.support.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.interfaces_and_superclasses.ParameterInterface;

/**
 * The calculation mode and the four lengths of the settings, each stored as an int in "setting
 * preferences". The getters hand out the shared objects holding the stored values; the save
 * methods take the value a dialog left in them, keep it in its range and store it.
 */
public class SettingsAndParameters {
	SharedPreferences sPref;
	ParameterInterface mode=new ParameterInterface();
	Days cycleLength;
	Days menstruationLength;
	Days minCycleLength;
	Days maxCycleLength;

	public SettingsAndParameters(SharedPreferences sPref){
		this.sPref=sPref;
		cycleLength=new Days(Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT, Globals.MIN_DEFAULT, Globals.MAX_DEFAULT);
		menstruationLength=new Days(Globals.MENSTRUATION_LENGTH_DEFAULT, 1, Globals.MAX_MENSTR_LENGTH);
		minCycleLength=new Days(Globals.MIN_DEFAULT, Globals.MIN_DEFAULT, Globals.MAX_DEFAULT);
		maxCycleLength=new Days(Globals.MAX_DEFAULT, Globals.MIN_DEFAULT, Globals.MAX_DEFAULT);
	}
	public int getValueFromPref(String key,int defaultValue){
		return sPref.getInt(key, defaultValue);
	}
	void putValue(String key,int value){
		Editor ed=sPref.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	public ParameterInterface getMode(){
		mode.setCheckPosition(getValueFromPref(Globals.MODE, Globals.SELECTED_MODE_BY_DEFAULT));
		return mode;
	}
	public int saveMode(){
		int m=mode.getCheckPosition();
		putValue(Globals.MODE, m);
		return m;
	}
	public Days getCycleLength(){
		cycleLength.setLength(getValueFromPref(Globals.LCYCLE, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT));
		return cycleLength;
	}
	public Days getMenstruationLength(){
		menstruationLength.setLength(getValueFromPref(Globals.LMENSTRUATION, Globals.MENSTRUATION_LENGTH_DEFAULT));
		return menstruationLength;
	}
	public Days getMinCycleLength(){
		minCycleLength.setLength(getValueFromPref(Globals.MIN_LENGTH, Globals.MIN_DEFAULT));
		return minCycleLength;
	}
	public Days getMaxCycleLength(){
		maxCycleLength.setLength(getValueFromPref(Globals.MAX_LENGTH, Globals.MAX_DEFAULT));
		return maxCycleLength;
	}
	/**
	 * Stores the cycle length kept within the stored minimum and maximum.
	 */
	public int saveLengthCycle(){
		int min=getValueFromPref(Globals.MIN_LENGTH, Globals.MIN_DEFAULT);
		int max=getValueFromPref(Globals.MAX_LENGTH, Globals.MAX_DEFAULT);
		return saveInRange(cycleLength, Globals.LCYCLE, min, max);
	}
	/**
	 * 2 the menstruation length, 3 the minimum and 4 the maximum cycle length. A new minimum or
	 * maximum also moves a stored cycle length outside the new range into it.
	 */
	public int saveNumberValue(int type){
		int min=getValueFromPref(Globals.MIN_LENGTH, Globals.MIN_DEFAULT);
		int max=getValueFromPref(Globals.MAX_LENGTH, Globals.MAX_DEFAULT);
		int value;
		switch(type){
		case 2:
			return saveInRange(menstruationLength, Globals.LMENSTRUATION, 1, Globals.MAX_MENSTR_LENGTH);
		case 3:
			value=saveInRange(minCycleLength, Globals.MIN_LENGTH, Globals.MIN_DEFAULT, max);
			min=value;
			break;
		case 4:
			value=saveInRange(maxCycleLength, Globals.MAX_LENGTH, min, Globals.MAX_DEFAULT);
			max=value;
			break;
		default:
			return -1;
		}
		cycleLength.setLength(getValueFromPref(Globals.LCYCLE, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT));
		saveInRange(cycleLength, Globals.LCYCLE, min, max);
		return value;
	}
	int saveInRange(Days days,String key,int min,int max){
		int value=days.readValue();
		if(value<min) value=min;
		if(value>max) value=max;
		days.setLength(value);
		putValue(key, value);
		return value;
	}
	public void resetAllValues(){
		putValue(Globals.MODE, Globals.SELECTED_MODE_BY_DEFAULT);
		putValue(Globals.LCYCLE, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT);
		putValue(Globals.LMENSTRUATION, Globals.MENSTRUATION_LENGTH_DEFAULT);
		putValue(Globals.MIN_LENGTH, Globals.MIN_DEFAULT);
		putValue(Globals.MAX_LENGTH, Globals.MAX_DEFAULT);
		mode.setCheckPosition(Globals.SELECTED_MODE_BY_DEFAULT);
		cycleLength.setLength(Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT);
		menstruationLength.setLength(Globals.MENSTRUATION_LENGTH_DEFAULT);
		minCycleLength.setLength(Globals.MIN_DEFAULT);
		maxCycleLength.setLength(Globals.MAX_DEFAULT);
	}
}
