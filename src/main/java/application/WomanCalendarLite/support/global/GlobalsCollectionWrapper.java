package application.WomanCalendarLite.support.global;

import application.WomanCalendarLite.support.calculation.Analysis;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The day maps shared by the whole application. Keys come from generateString.
 */
public class GlobalsCollectionWrapper {

	/**
	 * Every recorded day.
	 */
	HashMap<String, StateForDay> globalMap = new HashMap<String, StateForDay>();
	/**
	 * The days changed since the last save; the Writer empties it.
	 */
	HashMap<String, StateForDay> tempMap = new HashMap<String, StateForDay>();

	public HashMap<String, StateForDay> getGlobalMap() {
		return globalMap;
	}

	public HashMap<String, StateForDay> getTempMap() {
		return tempMap;
	}

	/**
	 * Same format as CalendarView.generateString: year, zero-based month padded to two digits,
	 * unpadded day of month.
	 */
	public String generateString(Calendar calendarDate) {
		StringBuilder sb = new StringBuilder();
		int d = calendarDate.get(Calendar.DAY_OF_MONTH);
		int m = calendarDate.get(Calendar.MONTH);
		int y = calendarDate.get(Calendar.YEAR);
		sb.append(y);
		if (m < 10) sb.append("0");
		sb.append(m);
		sb.append(d);
		return sb.toString();
	}

	/**
	 * The first day, at midnight, of the latest run of menstruation days that starts on or before
	 * today; null when there is none.
	 */
	public Calendar getStartDayOfCycle() {
		ArrayList<Calendar> starts = new Analysis(this).getStartsOfCycles();
		long now = Calendar.getInstance().getTimeInMillis();
		Calendar result = null;
		for (Calendar c : starts) {
			Calendar start = (Calendar) c.clone();
			start.set(Calendar.HOUR_OF_DAY, 0);
			if (start.getTimeInMillis() <= now)
				result = start;
		}
		return result;
	}

	/**
	 * A new map of predicted days, each holding only its prognosis.
	 */
	public HashMap<String, StateForDay> generatePrognosisMap() {
		return new Analysis(this).generatePrognosisMap();
	}
}
