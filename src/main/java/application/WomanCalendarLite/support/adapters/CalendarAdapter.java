package application.WomanCalendarLite.support.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The month grid shared by both grids of the calendar: six weeks of seven cells, weeks starting on
 * Sunday, around the month of the Calendar given to the constructor. That same Calendar object is
 * moved by nextMonth, prevMonth and setSelectedDate.
 */
public class CalendarAdapter extends BaseAdapter {

	static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;
	static final int CELLS = 42;

	private Context mContext;
	private Calendar month;
	private CalendarView calendarView;
	private LinearLayout ll;
	private HashMap<String, StateForDay> items = new HashMap<String, StateForDay>();
	private int selectedPos = -1;
	private TypedArray calendarIcons;
	private TypedArray prognosisIcons;

	/**
	 * The day of month shown in each cell.
	 */
	public String[] days = new String[CELLS];

	public CalendarAdapter(Context c, Calendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		Resources res = c.getResources();
		calendarIcons = res.obtainTypedArray(R.array.calendar_icons);
		prognosisIcons = res.obtainTypedArray(R.array.prognosis_calendar_icons);
		refreshDays();
	}

	public void setAdapter(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	/**
	 * The layout whose width (the screen's) sets the cells' height, so that cells are square.
	 */
	public void setLl(LinearLayout ll) {
		this.ll = ll;
	}

	public void setItems(HashMap<String, StateForDay> items) {
		this.items = items;
	}

	public void setSelectedPos(int position) {
		selectedPos = position;
	}

	public void setDefaultSelectedPos() {
		selectedPos = -1;
	}

	public Date getSelectedDate() {
		return month.getTime();
	}

	public void setSelectedDate(Date date) {
		month.setTime(date);
	}

	public Date getCurrentDate() {
		return new Date();
	}

	public void nextMonth() {
		month.add(Calendar.MONTH, 1);
	}

	public void prevMonth() {
		month.add(Calendar.MONTH, -1);
	}

	/**
	 * Midnight of the day in cell position; cells before day 1 and after the last day belong to
	 * the previous and the next month.
	 */
	public Date getDate(int position) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int firstDay = c.get(Calendar.DAY_OF_WEEK) - FIRST_DAY_OF_WEEK;
		c.add(Calendar.DATE, position - firstDay);
		return c.getTime();
	}

	public void refreshDays() {
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < CELLS; i++) {
			c.setTime(getDate(i));
			days[i] = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Day 1 always lies in the first week, so a number above 7 there is the previous month's.
	 */
	public boolean checkForPrevMonth(int position, int dayNumber) {
		return position < 7 && dayNumber > 7;
	}

	/**
	 * The fifth and sixth weeks hold no day of the month below 23, so a number below 15 there is
	 * the next month's.
	 */
	public boolean checkForNotCurrentMoth(int position, int dayNumber) {
		return checkForPrevMonth(position, dayNumber) || (position >= 28 && dayNumber < 15);
	}

	public boolean checkForCurrentDate(int position) {
		Calendar c = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		c.setTime(getDate(position));
		return c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The key (CalendarView.generateString) of the day in cell position, of the shown month or,
	 * for another month's cell, of the previous or the next month.
	 */
	public String generateString(int position, boolean isAnotherMonth, boolean isPrevMonth) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		if (isAnotherMonth) {
			c.add(Calendar.MONTH, isPrevMonth ? -1 : 1);
		}
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[position]));
		return calendarView.generateString(c);
	}

	public int getCount() {
		return days.length;
	}

	public Object getItem(int position) {
		return days[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.calendar_item, null);
		}
		if (ll != null && ll.getWidth() > 0) {
			v.setMinimumHeight(ll.getWidth() / 7);
		}
		TextView dayView = (TextView) v.findViewById(R.id.date);
		ImageView icon = (ImageView) v.findViewById(R.id.date_icon);
		ImageView mark = (ImageView) v.findViewById(R.id.item_image);

		int dayNumber = Integer.parseInt(days[position]);
		boolean isAnotherMonth = checkForNotCurrentMoth(position, dayNumber);
		boolean isToday = !isAnotherMonth && checkForCurrentDate(position);
		boolean isWeekend = position % 7 == 0 || position % 7 == 6;
		int background;
		if (position == selectedPos) {
			// the same borders as CalendarView draws on a tapped cell
			if (isAnotherMonth)
				background = R.drawable.border_background3;
			else if (isToday)
				background = R.drawable.border_background2;
			else
				background = R.drawable.border_background1;
		} else if (isAnotherMonth) {
			background = R.drawable.another_day;
		} else if (isToday) {
			background = isWeekend ? R.drawable.today_weekend : R.drawable.today_day;
		} else {
			background = isWeekend ? R.drawable.weekend : R.drawable.day;
		}
		v.setBackgroundResource(background);

		dayView.setText(days[position]);
		dayView.setTextColor(mContext.getResources().getColor(
				isAnotherMonth ? R.color.another_month_color : R.color.number_color));

		String key = generateString(position, isAnotherMonth,
				checkForPrevMonth(position, dayNumber));
		StateForDay day = items.get(key);
		icon.setImageDrawable(null);
		mark.setVisibility(View.INVISIBLE);
		if (day != null) {
			if (day.getMenstruation() != -1) {
				icon.setImageResource(calendarIcons.getResourceId(day.getMenstruation(), 0));
			} else if (day.getPrognosis() != -1) {
				icon.setImageResource(prognosisIcons.getResourceId(day.getPrognosis(), 0));
			}
			if (day.hasNote() || day.getMoods().size() > 0 || day.getSymptoms().size() > 0) {
				mark.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}
}
