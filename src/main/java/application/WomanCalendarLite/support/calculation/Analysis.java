package application.WomanCalendarLite.support.calculation;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.parameters.StateForDay;
import application.WomanCalendarLite.support.settings.SettingsAndParameters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Cycle starts and predictions computed from the recorded days of the global map and the
 * settings.
 */
public class Analysis {

	static final int CYCLES_AHEAD = 12;

	GlobalsCollectionWrapper wrapper;

	public Analysis(GlobalsCollectionWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Reads back a key made by generateString: four year digits, two zero-based month digits,
	 * then the day; the time is 9:00. Null when a part is not a number.
	 */
	public static Calendar generateCalendarFromString(String str) {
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

	/**
	 * Whole days from one calendar to another; rounding absorbs a daylight saving hour.
	 */
	static int daysBetween(Calendar from, Calendar to) {
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}

	/**
	 * The first days of the recorded menstruation runs, earliest first: menstruation days whose
	 * previous day has none.
	 */
	public ArrayList<Calendar> getStartsOfCycles() {
		HashMap<String, StateForDay> map = wrapper.getGlobalMap();
		ArrayList<Calendar> starts = new ArrayList<Calendar>();
		for (Map.Entry<String, StateForDay> entry : map.entrySet()) {
			if (entry.getValue() == null || entry.getValue().getMenstruation() == -1)
				continue;
			Calendar c = generateCalendarFromString(entry.getKey());
			if (c == null)
				continue;
			Calendar prev = (Calendar) c.clone();
			prev.add(Calendar.DATE, -1);
			StateForDay prevDay = map.get(wrapper.generateString(prev));
			if (prevDay == null || prevDay.getMenstruation() == -1)
				starts.add(c);
		}
		Collections.sort(starts, new Comparator<Calendar>() {
			@Override
			public int compare(Calendar c1, Calendar c2) {
				return c1.compareTo(c2);
			}
		});
		return starts;
	}

	/**
	 * From the latest cycle start S, for the current cycle and the next twelve, each starting at
	 * C = S + k*L: the expected menstruation (0) from C on for every cycle after the current one,
	 * the fertile days (1) and the ovulation day C + L - 14 (2). Empty without any recorded
	 * menstruation.
	 */
	public HashMap<String, StateForDay> generatePrognosisMap() {
		HashMap<String, StateForDay> prognosisMap = new HashMap<String, StateForDay>();
		ArrayList<Calendar> starts = getStartsOfCycles();
		if (starts.isEmpty())
			return prognosisMap;

		SettingsAndParameters settings = Globals.getInstance().getSettingsAndParameters();
		int mode = settings.getValueFromPref(Globals.MODE, Globals.SELECTED_MODE_BY_DEFAULT);
		int storedLength = settings.getValueFromPref(Globals.LCYCLE, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT);
		int lMenstruation = settings.getValueFromPref(Globals.LMENSTRUATION, Globals.MENSTRUATION_LENGTH_DEFAULT);
		int min = settings.getValueFromPref(Globals.MIN_LENGTH, Globals.MIN_DEFAULT);
		int max = settings.getValueFromPref(Globals.MAX_LENGTH, Globals.MAX_DEFAULT);

		// Recorded lengths outside min..max are left out.
		ArrayList<Integer> lengths = new ArrayList<Integer>();
		for (int i = 1; i < starts.size(); i++) {
			int length = daysBetween(starts.get(i - 1), starts.get(i));
			if (length >= min && length <= max)
				lengths.add(length);
		}

		int length = storedLength;
		if (mode != 0 && lengths.size() > 0) {
			int sum = 0;
			for (int l : lengths)
				sum += l;
			length = (int) Math.round(sum / (double) lengths.size());
			// Stored as the cycle length, which Info, the clock and Settings read.
			settings.getCycleLength().setLength(length);
			settings.saveLengthCycle();
		}
		// Mode 2 takes the fertile window from the shortest and the longest recorded length.
		int fertileStart = length - 18, fertileEnd = length - 12;
		if (mode == 2 && lengths.size() > 0) {
			fertileStart = Collections.min(lengths) - 18;
			fertileEnd = Collections.max(lengths) - 11;
		}
		int ovulation = length - 14;

		Calendar lastStart = starts.get(starts.size() - 1);
		for (int k = 0; k <= CYCLES_AHEAD; k++) {
			int c = k * length;
			if (k > 0)
				for (int i = 0; i < lMenstruation; i++)
					putPrognosis(prognosisMap, lastStart, c + i, 0);
			for (int i = fertileStart; i <= fertileEnd; i++)
				if (i != ovulation)
					putPrognosis(prognosisMap, lastStart, c + i, 1);
			putPrognosis(prognosisMap, lastStart, c + ovulation, 2);
		}
		return prognosisMap;
	}

	void putPrognosis(HashMap<String, StateForDay> map, Calendar start, int offset, int prognosis) {
		Calendar c = (Calendar) start.clone();
		c.add(Calendar.DATE, offset);
		StateForDay day = new StateForDay();
		day.setPrognosis(prognosis);
		map.put(wrapper.generateString(c), day);
	}
}
