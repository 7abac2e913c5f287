/*
 * Each setter goes through setValue, which commits at once, and each getter reads the same key
 * back. isSetPassword and resetVariables build on these, so the DEFAULTKEY marker is the only sign
 * that an entry is unset.
 */
package application.WomanCalendarLite.support.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import application.WomanCalendarLite.android.application.Globals;

/**
 * Password, secret question and its answer, kept in "setting preferences". Each of them reads
 * Globals.DEFAULTKEY ("-1") when it is unset or was set to empty text.
 */
public class PasswordClass {
	SharedPreferences sPref;

	public PasswordClass(){
		sPref=Globals.getInstance().getSharedPreferences(Globals.SETTING_PR, Context.MODE_PRIVATE);
	}
	String getValue(String key){
		return sPref.getString(key, Globals.DEFAULTKEY);
	}
	void setValue(String key,String value){
		if(value==null||value.length()==0) value=Globals.DEFAULTKEY;
		Editor ed=sPref.edit();
		ed.putString(key, value);
		// commit writes before returning, and its boolean result is not checked.
		ed.commit();
	}
	public String getPassword(){
		return getValue(Globals.PASSWORD);
	}
	public void setPassword(String password){
		setValue(Globals.PASSWORD, password);
	}
	public String getSQ(){
		return getValue(Globals.SQ);
	}
	public void setSQ(String sq){
		setValue(Globals.SQ, sq);
	}
	public String getSQAnswer(){
		return getValue(Globals.SQAnswer);
	}
	public void setSQAnswer(String answer){
		setValue(Globals.SQAnswer, answer);
	}
	public boolean isSetPassword(){
		// A password whose text equals DEFAULTKEY also counts as unset.
		return !getPassword().equals(Globals.DEFAULTKEY);
	}
	public void resetVariables(){
		// Resetting writes the marker under each key rather than removing the keys.
		setPassword(Globals.DEFAULTKEY);
		setSQ(Globals.DEFAULTKEY);
		setSQAnswer(Globals.DEFAULTKEY);
	}
}
