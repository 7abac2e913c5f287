/*
 * Drives a single button that records the start and end of a period in preferences under STARTKEY
 * and ENDKEY, and marks the days in between on the calendar. getButtonState reads both keys and
 * sets the shared fields startKey and curDay, which getKeysForDays, getSellState and the state
 * switch read afterwards, so it has to run first. getListOfDays turns the span from the start to
 * today into parallel lists of keys and StateForDay objects, taken from the global map, then the
 * temp map, or newly created. fillDays writes a menstruation value into those days, puts them into
 * both maps and the calendar view, and saves the global state.
 */
package application.WomanCalendarLite.support.other;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FastButton {

	// Внимание !!!! синхронизировать эту кнопку при сохранении календаря
	// надо сохранять здесь значения и ключи дней
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Parallel to list: days.get(i) is the state for key list.get(i), and fillDays relies on both
	 * having the same length.
	 */
	ArrayList<StateForDay> days = new ArrayList<StateForDay>();
	String curDay, startKey, title0, title1, title2;
	SharedPreferences preferences;
	CalendarView calendarView;

	Button btnStart;

	/**
	 * Sets up the titles and click handler, rebuilds the day lists from the saved keys, marks
	 * them, sets the label and visibility, then redraws the calendar.
	 */
	public FastButton(CalendarView calendarView) {
		Resources res = calendarView.getResources();

		title0 = res.getString(R.string.title0);
		title1 = res.getString(R.string.title1);
		title2 = res.getString(R.string.title2);

		preferences = Globals.getInstance().getSharedPreferences();
		this.calendarView = calendarView;
		btnStart = calendarView.btnStart;
		btnStart = (Button) calendarView.findViewById(R.id.buy);
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchState();
			}
		});

		preferences.getString(Globals.STARTKEY, Globals.DEFAULTKEY);
		getListOfDays();
		// Re-marks the saved span when the view is built, so days still at -1 show the value 3.
		fillDays(3);

		for (String s : list)
			Log.v("---------- >>>" + s);

		for (StateForDay d : days)
			Log.v("------  menstruation >>>" + d.getMenstruation());

		setNeedButtonState();

		setButtonVisibility();

		calendarView.refreshCalendar();
	}

	void setNeedButtonState() {
		String title = "";

		// A state of -1 (start on an earlier day and an end also saved) matches no case and leaves
		// the label empty.
		int st = getButtonState();

		switch (st) {
		case 0:
			title = title0;
			break;
		case 1:
			title = title1;
			fillDays(3);
			break;
		case 2:
			title = title2;
			break;
		case 3:
			title = title0;
			break;

		default:
			break;
		}

		btnStart.setText(title);
	}

	/**
	 * Returns 0 when no start is saved, 1 when the start is today, 2 when the start is an earlier
	 * day and no end is saved, and -1 otherwise; curDay is today's key from the calendar view.
	 */
	public int getButtonState() {
		int state = -1;
		startKey = preferences.getString(Globals.STARTKEY, Globals.DEFAULTKEY);
		String endKey = preferences.getString(Globals.ENDKEY, Globals.DEFAULTKEY);
		Calendar cal = Calendar.getInstance();
		curDay = calendarView.generateString(cal);

		if (startKey.equals(Globals.DEFAULTKEY)) {
			state = 0;
		} else if (startKey.equals(curDay)) {
			state = 1;
		} else if (!startKey.equals(Globals.DEFAULTKEY) && !startKey.equals(curDay) && endKey.equals(Globals.DEFAULTKEY)) {
			state = 2;
		}

		return state;
	}

	/**
	 * The state is read before the list is rebuilt and the action follows that state, so one click
	 * moves one step: 0 to 1, 1 back to 0, or 2 to 0 with an end date saved.
	 */
	public void switchState() {
		int state = getButtonState();
		getListOfDays();
		switchButtonToNeedState(state);
		calendarView.refreshCalendar();
	}

	// делаем необходимое действие в зависимости от состояния кнопки
	public void switchButtonToNeedState(int state) {
		SharedPreferences.Editor editor = preferences.edit();

		switch (state) {
		// если кнопка была в состоянии 0, то меняем на 1, т.е. устанавливаем
		// циклы сегодня
		case 0:
			switch_0_1(editor);
			break;
		// если кнопка была в состоянии 1, то стираем дату-и и меняем на 0
		case 1:
			editor.putString(Globals.STARTKEY, Globals.DEFAULTKEY);
			btnStart.setText(title0);
			// Undoing a start made today sets every listed day back to -1 in both maps and in the
			// view.
			fillDays(-1);
			editor.commit();
			break;

		case 2:
			editor.putString(Globals.STARTKEY, Globals.DEFAULTKEY);
			editor.putString(Globals.ENDKEY, curDay);
			btnStart.setText(title0);
			editor.commit();
			// Visibility is checked while the last day still has its old value;
			// setLastDayMenstruation sets it to -1 only afterwards.
			setButtonVisibility();
			setLastDayMenstruation();
			break;

		default:
			break;
		}
	}

	void setLastDayMenstruation(){
		// Takes the last entry, which is today's key, since the list runs from the start to
		// curDay.
		String key = list.get(list.size() - 1);
		StateForDay day = days.get(days.size() - 1);		
		day.setMenstruation(-1);
		HashMap<String, StateForDay> globalMap = Globals.getInstance().getWrapper().getGlobalMap();
		HashMap<String, StateForDay> tempMap = Globals.getInstance().getWrapper().getTempMap();
		globalMap.put(key, day);
		tempMap.put(key, day);
		Globals.getInstance().saveGlobalState();		
	}
	
	void switch_0_1(SharedPreferences.Editor editor) {
		editor.putString(Globals.STARTKEY, curDay);
		editor.putString(Globals.ENDKEY, Globals.DEFAULTKEY);
		editor.commit();

		// Start and end are both today here, so the key list holds only today's key.
		startKey = curDay;

		getKeysForDays(startKey, curDay);

		GlobalsCollectionWrapper wrapper = Globals.getInstance().getWrapper();
		HashMap<String, StateForDay> globalMap = wrapper.getGlobalMap();
		HashMap<String, StateForDay> tempMap = wrapper.getTempMap();

		days.clear();
		for (String dName : list) {
			StateForDay day;

			if (globalMap.containsKey(dName))
				day = globalMap.get(dName);
			else if (tempMap.containsKey(dName))
				day = tempMap.get(dName);
			else
				day = new StateForDay();

			days.add(day);
		}

		// извлекаем все дни, заполняем все свободные дни календаря циклами-и и
		// заносим в глоб/врем карты

		// извлекаем все дни и проверяем их атрибуты. если дня не было в карте
		// глобальной или временной, то ставим для него всю инфу по умолчанию, иначе
		// берем существующий день

		btnStart.setText(title1);

		// Marks the one-day span; a new StateForDay is used when today is in neither map.
		fillDays(3);

		Log.v("заполняем дни : " + list.size() + " , " + days.size());

		Log.v("start Key is = " + startKey);
	}

	// заполнить дни по имеющемуся заполненному списку
	void fillDays(int value) {

		if (days == null || list == null)
			return;

		HashMap<String, StateForDay> globalMap = Globals.getInstance().getWrapper().getGlobalMap();
		HashMap<String, StateForDay> tempMap = Globals.getInstance().getWrapper().getTempMap();

		for (int i = 0; i < days.size(); i++) {
			StateForDay day = days.get(i);
			String key = list.get(i);

			// Value 3 fills only days still at -1 and keeps other values, while any other value
			// overwrites every day. For example, days at [-1, 2] become [3, 2] with 3, but [-1,
			// -1] with -1.
			if (value == 3) {
				if (day.getMenstruation() == -1)
					day.setMenstruation(value);
			} else
				day.setMenstruation(value);

			// The same object goes into both maps and the view, so later changes to it show in all
			// three.
			globalMap.put(key, day);
			tempMap.put(key, day);
			calendarView.putToItems(key, day);
		}

		// сохраняем что нарисовали в файл через глобалс
		Globals.getInstance().saveGlobalState();
	}

	void getKeysForDays(String startK, String endK) {

		Calendar sCalendar = generateCalendarFromString(startK);
		Calendar eCalendar = generateCalendarFromString(endK);
		// Inclusive day count: the same day gives 1, and three days apart gives 4 keys. Both
		// calendars are set to 9:00, so the difference is a whole number of days, give or take a
		// daylight-saving hour, which rounding drops.
		long delta = Math.round((eCalendar.getTime().getTime() - sCalendar.getTime().getTime()) / 1000 / 86400.0) + 1;

		// days is cleared too, so callers rebuild it from list right after.
		list.clear();
		days.clear();

		list.add(startK);
		for (int i = 1; i < delta; i++) {
			sCalendar.add(Calendar.DAY_OF_MONTH, 1);
			list.add(calendarView.generateString(sCalendar));
		}
	}

	/**
	 * Reads the first four characters as the year, the next two as the month and the rest as the
	 * day; a non-numeric part returns null.
	 */
	Calendar generateCalendarFromString(String str) {
		Calendar calendar = null;

		String y = str.substring(0, 4);
		String m = str.substring(4, 6);
		String d = str.substring(6);

		int year, month, day;

		try {
			year = Integer.parseInt(y);
			month = Integer.parseInt(m);
			day = Integer.parseInt(d);
		} catch (Exception e) {
			return calendar;
		}

		calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	// внешняя фн для проверки того содержит ли список месячных дней целевой key
	public boolean ifListContains(String n) {
		// After getListOfDays this covers every key from the start day to today.
		return list.contains(n);
	}

	// функция для горячей кнопки сброса календаря
	public void resetButton() {
		// Clears the saved keys and the in-memory lists, but leaves the day states already written
		// to the maps.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Globals.STARTKEY, Globals.DEFAULTKEY);
		editor.putString(Globals.ENDKEY, Globals.DEFAULTKEY);
		editor.commit();
		btnStart.setText(title0);
		// удаляем все наработки от содержания списка и дней
		list.clear();
		days.clear();
	}

	public void setButtonVisibility() {
		if (btnStart != null) {
			if (getSellState()) {
				btnStart.setVisibility(View.INVISIBLE);
			} else {
				btnStart.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True only when an end key is saved and equals today's key, and the day found for it (temp
	 * map, then global map, then view items) has a menstruation value other than -1; the button is
	 * hidden in that case.
	 */
	boolean getSellState() {
		String endKey = preferences.getString(Globals.ENDKEY, Globals.DEFAULTKEY);
		boolean b = false;

		if (!endKey.equals(Globals.DEFAULTKEY)) {

			StateForDay day = null;
			GlobalsCollectionWrapper wrapper = Globals.getInstance().getWrapper();

			if (wrapper.getTempMap().containsKey(endKey))
				day = wrapper.getTempMap().get(endKey);
			else if (wrapper.getGlobalMap().containsKey(endKey))
				day = wrapper.getGlobalMap().get(endKey);
			else if (calendarView.getItems().containsKey(endKey))
				day = calendarView.getItems().get(endKey);

			if( day != null){
				if(day.getMenstruation() != -1 && endKey.equals(curDay) ){
					b = true;
				}
			}
		}

		return b;
	}

	public void getListOfDays() {
		int state = getButtonState();

		// In state 0 nothing has been started, so the lists are left as they are.
		if (state != 0) {
			Log.v("startKey = " + startKey + "    curDay = " + curDay);

			getKeysForDays(startKey, curDay);

			GlobalsCollectionWrapper wrapper = Globals.getInstance().getWrapper();
			HashMap<String, StateForDay> globalMap = wrapper.getGlobalMap();
			HashMap<String, StateForDay> tempMap = wrapper.getTempMap();

			days.clear();
			for (String dName : list) {
				StateForDay day;

				// The global map wins over the temp map here, the reverse of the lookup order in
				// getSellState.
				if (globalMap.containsKey(dName))
					day = globalMap.get(dName);
				else if (tempMap.containsKey(dName))
					day = tempMap.get(dName);
				else
					day = new StateForDay();

				days.add(day);
			}
		}
	}
}
