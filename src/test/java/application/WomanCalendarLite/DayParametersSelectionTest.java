/*
 * Robolectric tests of the day editing screen, DayParametersSelection, which works on the date
 * placed in the Globals singleton. The helpers open the screen, open a row's AlertDialog by
 * clicking the row, tap list entries and press the positive button. The main looper is drained
 * after each click so dialogs and handlers run before the next step. The tests then read the
 * Globals wrapper map, keyed by generateString of the date, or reload it from SharedPreferences
 * through Reader. They also follow the started intents through CalendarTabActivity to
 * CalendarView, so state written by one activity must be visible to the next one built.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.ParametersSelection.DayParametersSelection;
import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.android.serialization.Reader;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DayParametersSelectionTest {

	/**
	 * Singleton shared with every activity built here; the tests write its map and selected date
	 * and read results back from it.
	 */
	Globals globals;

	@Before
	public void setUp() {
		globals = Globals.getInstance();
	}

	/** 12 June, or 12 July when June is this month, of this year: a month the calendar is not on. */
	Date otherDay() {
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) == 5 ? 6 : 5, 12, 0, 0, 0);
		// set leaves the millisecond field from getInstance, so clearing it makes repeated calls
		// return equal Dates and therefore equal keys.
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	String key(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Uses the wrapper's own key format, so the key matches the entry the screen stores for
		// that day.
		return globals.getWrapper().generateString(c);
	}

	Activity openDay(Date d) {
		// The activity is built without an intent, so the date reaches it only through this
		// Globals field.
		globals.setSelectedDate1(d);
		return Robolectric.buildActivity(DayParametersSelection.class).setup().get();
	}

	AlertDialog dialogOf(Activity a, int rowId) {
		a.findViewById(rowId).performClick();
		// Running pending main-looper tasks lets the dialog opened by the click be shown before it
		// is fetched.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens a row's list, taps the rows at the given positions, or with the given names, and saves. */
	void choose(Activity a, int rowId, Object... rows) {
		AlertDialog dialog = dialogOf(a, rowId);
		ListView list = dialog.getListView();
		for (Object row : rows) {
			// Every visible row is checked for each wanted entry. An Integer matches the row's
			// position and a String matches its title text, so every row whose title equals the
			// name is clicked.
			for (int i = 0; i < list.getChildCount(); i++) {
				String title = ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
				if (row.equals(i) || row.equals(title)) {
					list.getChildAt(i).performClick();
				}
			}
			// Idling after each tap lets the dialog process the click before the next entry is
			// tapped.
			ShadowLooper.idleMainLooper();
		}
		press(dialog);
	}

	void writeNote(Activity a, String text) {
		AlertDialog dialog = dialogOf(a, R.id.note);
		((EditText) dialog.findViewById(R.id.note_field)).setText(text);
		press(dialog);
	}

	void press(AlertDialog dialog) {
		// Idling after the positive button lets the screen's handlers apply the choices before the
		// caller reads or clicks anything else.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void longPressOnCalendarDayOpensItForThatDate() {
		// Opens the calendar on the month given by the "date" extra.
		Intent intent = new Intent(globals, CalendarView.class).putExtra("date", "2024-2-5");
		Activity calendar = Robolectric.buildActivity(CalendarView.class, intent).setup().get();
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		int position = 20;
		// The adapter held in Globals gives the date at grid position 20, which the long press is
		// expected to open.
		Date pressed = globals.getAdapter().getDate(position);
		// The listener is called directly with a null view; position and id are both 20.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);

		Intent next = shadowOf(calendar).getNextStartedActivity();
		assertEquals(DayParametersSelection.class.getName(), next.getComponent().getClassName());
		// The calendar is expected to finish itself when it hands over to the day screen.
		assertTrue(calendar.isFinishing());
		// The started intent is replayed to build the day screen, whose date label must equal the
		// pressed date in the device's long date format.
		Activity day = Robolectric.buildActivity(DayParametersSelection.class, next).setup().get();
		assertEquals(android.text.format.DateFormat.getLongDateFormat(day).format(pressed),
				((TextView) day.findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void chosenValuesAreSavedAndShownInCalendarOfThatMonth() {
		Date date = otherDay();
		String key = key(date);
		Activity a = openDay(date);
		// Position 1 in the flow list, which assertDay reads back as menstruation 1.
		choose(a, R.id.flow, 1);
		// Sorted rows: Angry, Happy, In love, Sad, Tired; the day keeps mood_array's indexes.
		choose(a, R.id.mood, "Angry", "In love");
		choose(a, R.id.sympthomes, "Fatigue");
		writeNote(a, "pills at 8");
		// Gallery: menstruation, two moods, a symptom and the note.
		assertEquals(5, ((android.widget.Gallery) a.findViewById(R.id.gallery2)).getAdapter().getCount());
		// Going back saves the day and starts CalendarTabActivity; both effects are checked below.
		a.findViewById(R.id.backToCalendar).performClick();

		SharedPreferences prefs = globals.getSharedPreferences();
		// The loadAd flag is expected to be written as false on the way back, so the default true
		// must not come back.
		assertFalse(prefs.getBoolean(Globals.loadAd, true));
		GlobalsCollectionWrapper saved = new GlobalsCollectionWrapper();
		// A fresh wrapper filled by Reader proves the day reached SharedPreferences and not only
		// the in-memory map.
		new Reader(saved, prefs).readBoth();
		assertDay(saved.getGlobalMap().get(key));

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CalendarTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		TabHost host = Robolectric.buildActivity(CalendarTabActivity.class, next).setup().get().getTabHost();
		// The current tab spec gives the calendar tab's intent, which is then built as a
		// CalendarView.
		Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, tab).setup().get();
		ShadowLooper.idleMainLooper();
		assertDay(calendar.getItems().get(key));
		Calendar shown = Calendar.getInstance();
		shown.setTime(globals.getAdapter().getSelectedDate());
		// The calendar must show the edited day's month; Date.getMonth and Calendar.MONTH both
		// count from 0.
		assertEquals(date.getMonth(), shown.get(Calendar.MONTH));
	}

	/**
	 * Shared by the reloaded and the displayed checks, so both must hold the same flow level, mood
	 * and symptom indexes, note and note flag.
	 */
	void assertDay(StateForDay d) {
		assertEquals(1, d.getMenstruation());
		assertEquals(Arrays.asList(2, 4), d.getMoods());
		assertEquals(Arrays.asList(4), d.getSymptoms());
		assertEquals("pills at 8", d.getNote());
		assertTrue(d.isNoteSet());
	}

	@Test
	public void emptyNoteClearsNoteAndDeleteEmptiesDay() {
		Date date = otherDay();
		String key = key(date);
		// Seeds a day with flow level 0, mood 1 and a note straight into the Globals map, so the
		// screen loads these values when it opens.
		StateForDay stored = new StateForDay();
		stored.setMenstruation(0);
		stored.setMoods(new ArrayList<Integer>(Arrays.asList(1)));
		stored.setNote("old");
		stored.setNoteSet(true);
		globals.getWrapper().getGlobalMap().put(key, stored);

		Activity a = openDay(date);
		// An empty note must clear the note and its flag but leave the stored moods untouched.
		writeNote(a, "");
		// Leaving with back writes the edited day into the map before it is read.
		a.onBackPressed();
		StateForDay d = globals.getWrapper().getGlobalMap().get(key);
		assertNull(d.getNote());
		assertFalse(d.isNoteSet());
		assertEquals(Arrays.asList(1), d.getMoods());

		a = openDay(date);
		// The delete row asks for confirmation first, and pressing that dialog's positive button
		// empties the day.
		AlertDialog confirm = dialogOf(a, R.id.deleteParameters);
		press(confirm);
		a.onBackPressed();
		// The day is expected to stay in the map, with checkParametersForTrim(true) false once
		// every value is gone.
		assertFalse(globals.getWrapper().getGlobalMap().get(key).checkParametersForTrim(true));
	}

	@Test
	public void tappingCheckedLevelAgainLeavesNoMenstruation() {
		Date date = otherDay();
		Activity a = openDay(date);
		// The first dialog taps levels 0 and 2, and the second taps 2 again. After that, -1 is
		// expected, the value for no menstruation.
		choose(a, R.id.flow, 0, 2);
		choose(a, R.id.flow, 2);
		a.onBackPressed();
		assertEquals(-1, globals.getWrapper().getGlobalMap().get(key(date)).getMenstruation());
	}
}
