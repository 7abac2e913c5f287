/*
 * Robolectric tests that start CalendarView with a "date" extra whose month is zero-based like
 * Calendar.MONTH. They check the grid, the title, navigation and the dialogs through the Globals
 * instance. Days are put into the wrapper's global map before open, so the first drawing of the
 * grid already shows them. cell asks the shared adapter for a new view, and icon and res read back
 * the resource a drawable came from.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.adapters.CalendarAdapter;
import application.WomanCalendarLite.support.model.Model2;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/**
	 * Used as the Context for intents and preferences, and as the source of the wrapper and the
	 * grid adapter.
	 */
	Globals globals = Globals.getInstance();
	CalendarView cv;
	GridView grid;

	void open(String date) {
		Intent intent = new Intent(globals, CalendarView.class).putExtra("date", date);
		// setup takes the activity through its start-up calls, and idling the looper runs posted
		// work before the test reads any view.
		cv = Robolectric.buildActivity(CalendarView.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		grid = (GridView) cv.findViewById(R.id.gridview);
	}

	String title() {
		return ((TextView) cv.findViewById(R.id.Month)).getText().toString();
	}

	/**
	 * This uses the app's own generateString, so the keys match stored ones; key(2024, 2, 12)
	 * gives "2024" + "02" + "12" = "20240212".
	 */
	String key(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.set(y, m, d);
		return globals.getWrapper().generateString(c);
	}

	StateForDay record(String key, int menstruation) {
		StateForDay day = new StateForDay();
		day.setMenstruation(menstruation);
		globals.getWrapper().getGlobalMap().put(key, day);
		return day;
	}

	View cell(int position) {
		// A null convertView makes a new cell, so it reflects the adapter's current state.
		return globals.getAdapter().getView(position, null, grid);
	}

	static int res(Drawable d) {
		// 0 means no drawable.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	int icon(int position) {
		return res(((ImageView) cell(position).findViewById(R.id.date_icon)).getDrawable());
	}

	void tap(int position) {
		grid.performItemClick(cell(position), position, position);
	}

	void doubleTap() {
		// The touch listener gets two down/up pairs at the same point (down 1000, up 1050, down
		// 1150, up 1200) as a double tap.
		View.OnTouchListener l = shadowOf(grid).getOnTouchListener();
		long t = 1000;
		l.onTouch(grid, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		l.onTouch(grid, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		l.onTouch(grid, MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 20, 20, 0));
		l.onTouch(grid, MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 20, 20, 0));
		ShadowLooper.idleMainLooper();
	}

	void clickRow(int row) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// This builds the row's view and clicks it, as a user touch on the row would.
		list.getAdapter().getView(row, null, list).performClick();
		ShadowLooper.idleMainLooper();
	}

	int menstruation(String key) {
		StateForDay day = globals.getWrapper().getGlobalMap().get(key);
		// A day that is not in the map counts as no menstruation.
		return day == null ? -1 : day.getMenstruation();
	}

	@Test
	public void showsTheIntentsMonthWithTodayAndTheRecordedAndPredictedDays() {
		Calendar today = Calendar.getInstance();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DATE);
		record(key(y, m, 1), 3).getMoods().add(0);
		open(y + "-" + m + "-" + d);

		int name = cv.getResources().getIdentifier("m" + m, "string", cv.getPackageName());
		assertEquals(cv.getString(name) + " " + y, title());
		Calendar first = Calendar.getInstance();
		first.set(y, m, 1);
		// DAY_OF_WEEK is 1 on Sunday, so a month that starts on a Wednesday (4) has offset 3, and
		// day d sits at offset + d - 1.
		int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
		int todayPos = offset + d - 1;
		// Columns 0 and 6 are Sunday and Saturday.
		boolean weekend = todayPos % 7 == 0 || todayPos % 7 == 6;
		assertEquals(weekend ? R.drawable.today_weekend : R.drawable.today_day,
				res(cell(todayPos).getBackground()));
		// The recorded level 3 shows blob4; levels 0 and 2 show blob1 and blob3 further down, so
		// the icon is one above the level.
		assertEquals(R.drawable.blob4, icon(offset));
		assertEquals(View.VISIBLE, cell(offset).findViewById(R.id.item_image).getVisibility());
		// one cycle of the default 28 days from day 1: fertile from day 11, ovulation on day 15
		assertEquals(0, icon(offset + 9));
		assertEquals(R.drawable.prognosis_blob2, icon(offset + 10));
		assertEquals(R.drawable.prognosis_blob3, icon(offset + 14));
		assertEquals(0, icon(offset + 1));
	}

	@Test
	public void buttonsFlingHomeAndPickerMoveTheMonth() {
		open("2023-11-10");
		assertEquals("December 2023", title());
		cv.findViewById(R.id.next_button).performClick();
		assertEquals("January 2024", title());
		// 1 January 2024 is a Monday: Sunday's cell is 31 December, the last cell 10 February
		CalendarAdapter adapter = globals.getAdapter();
		assertEquals("31", adapter.days[0]);
		assertEquals("1", adapter.days[1]);
		assertEquals("10", adapter.days[41]);
		cv.findViewById(R.id.prev_button).performClick();
		cv.findViewById(R.id.prev_button).performClick();
		assertEquals("November 2023", title());
		// A drag from x 400 to x 100 with negative velocity moves one month forward.
		cv.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 120, 0), -1000, 0);
		assertEquals("December 2023", title());

		cv.findViewById(R.id.home).performClick();
		assertEquals(cv.getMonthAndYearString(Calendar.getInstance()), title());

		cv.findViewById(R.id.Month).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May, since months are zero-based.
		picker.updateDate(2025, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("May 2025", title());
	}

	@Test
	public void tappedDayShowsItsIconsAndTheSelectedDialogListsThem() {
		StateForDay day = record(key(2024, 2, 12), 1);
		day.getMoods().add(0);
		day.getSymptoms().add(1);
		day.setNote("pills");
		day.setNoteSet(true);
		open("2024-2-5");
		// March 2024 starts on a Friday (offset 5), so cell 16 is day 5 + 12 - 1 = 16, which is 12
		// March.
		tap(16); // 1 March 2024 is a Friday
		Gallery gallery = (Gallery) cv.findViewById(R.id.gallery1);
		// The day holds four values (a menstruation level, one mood, one symptom and a note) and
		// no prognosis.
		assertEquals(4, gallery.getAdapter().getCount());

		// A down and up at the same point is a single tap on the gallery, which opens the
		// description dialog.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Adapter rows = ((ListView) dialog.findViewById(R.id.multiList)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(((Model2) rows.getItem(i)).getTitle());
		android.content.res.Resources r = cv.getResources();
		// Prognosis has no value, and its heading is missing from the rows as well.
		assertEquals(Arrays.asList(r.getString(R.string.menstrM),
				r.getStringArray(R.array.menstruation_array)[1], r.getString(R.string.mood),
				r.getStringArray(R.array.mood_array)[0], r.getString(R.string.sympt),
				r.getStringArray(R.array.symptoms_array)[1], r.getString(R.string.note), "pills"),
				titles);
		assertTrue(((Model2) rows.getItem(0)).isGroupHeader());
	}

	@Test
	public void quickDialogMarksAndRemovesRunsButNotFutureDays() {
		// The menstruation length is stored before opening, so marking a run covers three days.
		globals.getSharedPreferences(Globals.SETTING_PR, 0).edit()
				.putInt(Globals.LMENSTRUATION, 3).commit();
		open("2024-2-5");
		tap(16);
		doubleTap();
		// Row 0 marks 12 to 14 March with level 3, leaves 15 March unset and saves the days into
		// SAVED_DATA.
		clickRow(0);
		assertEquals(3, menstruation(key(2024, 2, 12)));
		assertEquals(3, menstruation(key(2024, 2, 14)));
		assertEquals(-1, menstruation(key(2024, 2, 15)));
		assertTrue(globals.getSharedPreferences().getString(Globals.SAVED_DATA, "")
				.contains(key(2024, 2, 14)));

		// Cell 17 is 13 March, inside the run, and row 0 now removes the whole run, both ends
		// included.
		tap(17);
		doubleTap();
		clickRow(0);
		assertEquals(-1, menstruation(key(2024, 2, 12)));
		assertEquals(-1, menstruation(key(2024, 2, 14)));

		// Cell 20 is day 21 minus the offset, between 15 and 21 January of next year, so it is
		// always in the future and only the imp1 toast appears.
		open((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-0-10");
		tap(20);
		doubleTap();
		assertEquals(cv.getString(R.string.imp1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpListsTheHelpArray() {
		open("2024-2-5");
		cv.findViewById(R.id.question).performClick();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		String[] help = cv.getResources().getStringArray(R.array.help_array);
		assertEquals(help.length, list.getAdapter().getCount());
		assertEquals(help[1], list.getAdapter().getItem(1));
	}

	@Test
	public void otherMonthCellsUseTheirOwnMonthAndYear() {
		// 31 December 2023 gets level 0 and 6 January 2024 gets level 2, and both fall in cells of
		// a neighbouring month.
		record(key(2023, 11, 31), 0);
		record(key(2024, 0, 6), 2);
		// January 2024 starts on a Monday, so cell 0 is 31 December and shows the another_day
		// background with its own icon.
		open("2024-0-15");
		assertEquals(R.drawable.blob1, icon(0));
		assertEquals(R.drawable.another_day, res(cell(0).getBackground()));
		tap(0);
		assertEquals(1, ((Gallery) cv.findViewById(R.id.gallery1)).getAdapter().getCount());
		// The tapped cell's background changes to the selected border.
		assertEquals(R.drawable.border_background3, res(cell(0).getBackground()));

		cv.findViewById(R.id.prev_button).performClick();
		// December 2023 starts on a Friday: cells 36..41 are 1..6 January 2024
		assertEquals(R.drawable.blob3, icon(41));
		tap(41);
		assertEquals(1, ((Gallery) cv.findViewById(R.id.gallery1)).getAdapter().getCount());
	}
}
