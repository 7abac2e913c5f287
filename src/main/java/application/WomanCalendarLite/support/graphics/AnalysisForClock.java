/*
 * Builds a list of image codes for one cycle, one code per day, for a clock-style display. The
 * constructor reads the recorded, temporary and prognosis day maps and the cycle length from
 * shared globals. It then walks day keys forward from a copy of the cycle start day and resolves
 * each key to one code by priority. When there is no start day, the list stays null and
 * getListOfDays returns null.
 */
package application.WomanCalendarLite.support.graphics;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.other.Log;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AnalysisForClock {
	
	Calendar startDay;
	
	
	HashMap<String, StateForDay> globalMap;
	HashMap<String, StateForDay> tempMap;
	HashMap<String, StateForDay> prognosisMap;
	
	private ArrayList<Integer> list;

	public AnalysisForClock(){
		super();
		GlobalsCollectionWrapper wrapper = Globals.getInstance().getWrapper();
		this.globalMap = wrapper.getGlobalMap();
		this.tempMap = wrapper.getTempMap();
		this.prognosisMap = wrapper.generatePrognosisMap();
		int count = Globals.getInstance().getSettingsAndParameters().getValueFromPref(Globals.LCYCLE, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT);
		
		// Works on a copy because generateKeys advances the calendar in place; passing the
		// wrapper's calendar directly would move the shared start day.
		getCopyOfCalendar(wrapper.getStartDayOfCycle());
		
		if (startDay != null) {
			ArrayList<String> keys = generateKeys(startDay, count, wrapper);
			list = collectionOfDays(keys);
		}
		
		
	}
	
	void getCopyOfCalendar(Calendar calendar) {
		if (calendar != null) {
			startDay = new GregorianCalendar();
			startDay.setTime(calendar.getTime());
		}
	}

	ArrayList<Integer> collectionOfDays(ArrayList<String> keys){
		ArrayList<Integer> days = new ArrayList<Integer>();
		
		for (String key : keys) {
			
			StateForDay day1 = null;
			StateForDay day2 = null;
			StateForDay day3 = null;
			
			if (globalMap.containsKey(key)) {
				day1 = globalMap.get(key);
			}
			
			if (tempMap.containsKey(key)) {
				day2 = tempMap.get(key);
			}
			if (prognosisMap.containsKey(key)) {
				day3 = prognosisMap.get(key);
			}
			
			
			//add day
			days.add(createDayDependsPriority(day1, day2, day3));
				
		}
		
		
		return days;
		
	}
	
	/**
	 * Later checks override earlier ones, so a temporary-map menstruation value beats a recorded
	 * one, which beats the prognosis. Example: prognosis 1 gives 3, a recorded menstruation of 3
	 * turns that into 2, and a temporary menstruation of 2 then gives 1. A day with no prognosis
	 * entry and no menstruation other than -1 stays -1.
	 */
	Integer createDayDependsPriority(StateForDay globalMapDay, StateForDay tempMapDay, StateForDay prognosisDay){
		
		Integer imageNumber = -1;
		if (prognosisDay != null) imageNumber = prognosisDay.getPrognosis()+2;
		
		
		if ((globalMapDay != null) && (globalMapDay.getMenstruation() != -1)) {
			if (globalMapDay.getMenstruation() == 3) imageNumber = 2;
			else imageNumber = globalMapDay.getMenstruation();
		}
		
		if ((tempMapDay != null) && (tempMapDay.getMenstruation() != -1)) {
			imageNumber = tempMapDay.getMenstruation() - 1;
		}
		
		return imageNumber;
	}


	/**
	 * Returns count keys, the first for startDay itself and each next one a day later, so a count
	 * of 1 or less still yields the single start key. The passed calendar is left on the last day.
	 */
	ArrayList<String> generateKeys(Calendar startDay, int count, GlobalsCollectionWrapper wrapper){
		
		ArrayList<String> aList = new ArrayList<String>();
		
		aList.add(wrapper.generateString(startDay));
		
		
		for (int i=1; i<count; i++ ) {
			startDay.add(Calendar.DATE, 1);
			aList.add(wrapper.generateString(startDay));	
			
		}
		
		return aList;
	}
	
	
	
	public ArrayList<Integer> getListOfDays(){
		return list;
	}
	
	
	/**
	 * Logs every entry's key with its menstruation and prognosis values, for debugging.
	 */
	public void showMap(HashMap<String, StateForDay> map) {

		Set<Map.Entry<String, StateForDay>> set = map.entrySet();
		Iterator<Map.Entry<String, StateForDay>> i = set.iterator();

		while (i.hasNext()) {
			Map.Entry<String, StateForDay> me = i.next();
			Log.v("key = " + me.getKey() + " menstruation = "
					+ me.getValue().getMenstruation()
					+ " prognosis = " + me.getValue().getPrognosis());

		}
	}
	
	
	
	
}
