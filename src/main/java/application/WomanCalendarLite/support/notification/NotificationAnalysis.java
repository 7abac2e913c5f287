package application.WomanCalendarLite.support.notification;

import java.util.Calendar;
import java.util.HashMap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.calculation.Analysis;
import application.WomanCalendarLite.support.parameters.StateForDay;

/**
 * Schedules the two reminders: at 9:00 on the next predicted fertile day (prognosis 1) and on the
 * next predicted ovulation day (prognosis 2) after today. Each alarm sends its own broadcast to
 * MyNotification, told apart by the request code and the "notificationName" extra.
 */
public class NotificationAnalysis {
	static final int FERTILE=1,OVULATION=2;
	static final int HOUR=9;

	public void setCheckBox1Changed(boolean b){
		if(b) setAlarm(FERTILE, Globals.NOTIFY1_ID);
		else cancelAlarm(Globals.NOTIFY1_ID);
	}
	public void setCheckBox2Changed(boolean b){
		if(b) setAlarm(OVULATION, Globals.NOTIFY2_ID);
		else cancelAlarm(Globals.NOTIFY2_ID);
	}
	/**
	 * Schedules or cancels both reminders as the stored boxes say, so the alarms follow changed
	 * predictions.
	 */
	public void refreshNotifications(){
		SharedPreferences sPref=Globals.getInstance().getSharedPreferences(Globals.SETTING_PR, Context.MODE_PRIVATE);
		setCheckBox1Changed(sPref.getBoolean(Globals.CHECKBOX1, Globals.CHECKBOX_DEFAULT));
		setCheckBox2Changed(sPref.getBoolean(Globals.CHECKBOX2, Globals.CHECKBOX_DEFAULT));
	}
	/**
	 * Without a predicted day after today there is nothing to remind of, and an old alarm is
	 * cancelled.
	 */
	void setAlarm(int prognosis,int notifyId){
		Calendar day=getNextDay(prognosis);
		if(day==null){
			cancelAlarm(notifyId);
			return;
		}
		day.set(Calendar.HOUR_OF_DAY, HOUR);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, day.getTimeInMillis(), getPendingIntent(notifyId));
	}
	void cancelAlarm(int notifyId){
		PendingIntent pi=getPendingIntent(notifyId);
		getAlarmManager().cancel(pi);
		pi.cancel();
	}
	Calendar getNextDay(int prognosis){
		HashMap<String,StateForDay> map=Globals.getInstance().getWrapper().generatePrognosisMap();
		Calendar today=Calendar.getInstance();
		Calendar next=null;
		for(String key:map.keySet()){
			StateForDay state=map.get(key);
			if(state.getPrognosis()!=prognosis) continue;
			Calendar day=Analysis.generateCalendarFromString(key);
			if(!isAfterToday(day, today)) continue;
			if(next==null||day.before(next)) next=day;
		}
		return next;
	}
	boolean isAfterToday(Calendar day,Calendar today){
		if(day.get(Calendar.YEAR)!=today.get(Calendar.YEAR)) return day.get(Calendar.YEAR)>today.get(Calendar.YEAR);
		return day.get(Calendar.DAY_OF_YEAR)>today.get(Calendar.DAY_OF_YEAR);
	}
	PendingIntent getPendingIntent(int notifyId){
		Context context=Globals.getInstance().getApplicationContext();
		Intent intent=new Intent(context, MyNotification.class);
		intent.putExtra(Globals.notificatioName, notifyId);
		return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	AlarmManager getAlarmManager(){
		return (AlarmManager) Globals.getInstance().getSystemService(Context.ALARM_SERVICE);
	}
}
