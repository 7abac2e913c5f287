/*
 * Exercises the Settings activity through its views and through SettingsAndParameters. Each number
 * row opens a dialog with plus and minus buttons, and its Save button writes the value to
 * SETTING_PR. The mode row offers three modes. The reminder check boxes schedule alarms whose
 * PendingIntents post notifications. The reset and delete-history rows confirm through a dialog,
 * and saved lengths are clamped to their ranges. The static helpers prefs, open, tap, text and
 * click are shared with PasswordTest; dialogs appear through the main looper, so the helpers idle
 * it before reading ShadowAlertDialog.getLatestDialog.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.tabs.Settings;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.parameters.StateForDay;
import application.WomanCalendarLite.support.settings.PasswordClass;
import application.WomanCalendarLite.support.settings.SettingsAndParameters;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Settings tab: its rows, dialogs, reminders and the rules that keep the values in range. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static SharedPreferences prefs() {
		// This is the preference file in which the Settings screen stores its values.
		return Globals.getInstance().getSharedPreferences(Globals.SETTING_PR, 0);
	}

	static Settings open() {
		// The activity is fully set up, so its rows already show the stored values.
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/** A finger down and up on the row, given to the ScrollView as the window would. */
	static AlertDialog tap(Settings s, int rowId) {
		View row = s.findViewById(rowId);
		ScrollView sw = (ScrollView) s.findViewById(R.id.scroll);
		// The row's top is moved into the scroll view's coordinates and pushed 5 pixels inside the
		// row; for example, a top of 300 with a scroll of 100 gives y = 205.
		int y = row.getTop() - sw.getScrollY() + 5;
		// Down and up at the same point 10 ms apart, so the scroll view passes on a tap rather
		// than a drag.
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The helper fails here when the tap opened no dialog or the dialog is not showing.
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	static String text(Settings s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling lets work posted by the button's listener finish before the caller checks the
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachNumberRowOpensItsDialogAndPlusMinusSaveStoreTheValue() {
		Settings s = open();
		// Plus, plus, minus adds one to the shown value, for example 28 to 30 and back to 29; at
		// the top value 45 plus does nothing, so minus gives 44.
		int[][] rows = {
				// row, value view, shown, after plus, plus, minus (45 is the top)
				{R.id.setLengthOfCycle, R.id.lengthCycle, 28, 29},
				{R.id.lengthMenstr, R.id.lengthMV, 4, 5},
				{R.id.minL, R.id.minLengthV, 18, 19},
				{R.id.maxL, R.id.maxLengthV, 45, 44}};
		// Each key sits at the same index as its row.
		String[] keys = {Globals.LCYCLE, Globals.LMENSTRUATION, Globals.MIN_LENGTH, Globals.MAX_LENGTH};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][2] + " days", text(s, rows[i][1]));
			AlertDialog d = tap(s, rows[i][0]);
			EditText field = (EditText) d.findViewById(R.id.weight_field);
			assertEquals(String.valueOf(rows[i][2]), field.getText().toString());
			d.findViewById(R.id.plus_temp).performClick();
			d.findViewById(R.id.plus_temp).performClick();
			d.findViewById(R.id.minus_temp).performClick();
			int expected = rows[i][3];
			assertEquals(String.valueOf(expected), field.getText().toString());
			click(d, AlertDialog.BUTTON_NEGATIVE); // Save
			assertEquals(expected + " days", text(s, rows[i][1]));
			assertEquals(expected, prefs().getInt(keys[i], -1));
		}
	}

	@Test
	public void modeRowChecksTheTappedModeAndSaveStoresIt() {
		Settings s = open();
		assertEquals("average", text(s, R.id.modeView));
		AlertDialog d = tap(s, R.id.mode);
		ListView list = d.getListView();
		// The mode list has exactly three rows, indexes 0 to 2; index 2 shows as "wide" after
		// Save.
		assertEquals(3, list.getChildCount());
		list.getChildAt(2).performClick();
		assertTrue(((RadioButton) list.getChildAt(2).findViewById(R.id.radioB)).isChecked());
		// Checking the tapped row unchecks the row that was checked before.
		assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.radioB)).isChecked());
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("wide", text(s, R.id.modeView));
		assertEquals(2, prefs().getInt(Globals.MODE, -1));
	}

	@Test
	public void remindersScheduleTheirOwnAlarmsWhichPostTheNotifications() throws Exception {
		// A menstruation that began 5 days ago: fertile days from day 10, ovulation on day 14.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -5);
		StateForDay day = new StateForDay();
		day.setMenstruation(1);
		// A single marked day five days ago is enough for the wrapper to take it as the cycle
		// start.
		Globals.getInstance().getWrapper().getGlobalMap().put(Globals.getInstance().getWrapper().generateString(start), day);
		Settings s = open();
		Context c = Globals.getInstance();
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each entry holds the row, its check box, the days after the start on which the alarm
		// fires, and the notification id.
		int[][] boxes = {{R.id.relativeRemindFertile, R.id.checkRemindFertile, 10, Globals.NOTIFY1_ID},
				{R.id.relativeRemindOvulation, R.id.checkRemindOvulation, 14, Globals.NOTIFY2_ID}};
		String[] keys = {Globals.CHECKBOX1, Globals.CHECKBOX2};
		for (int i = 0; i < 2; i++) {
			s.findViewById(boxes[i][0]).performClick();
			assertTrue(((CheckBox) s.findViewById(boxes[i][1])).isChecked());
			assertTrue(prefs().getBoolean(keys[i], false));
			List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
			// Each box turned on adds exactly one alarm, giving one alarm and then two.
			assertEquals(i + 1, alarms.size());
			ScheduledAlarm alarm = null;
			for (ScheduledAlarm a : alarms)
				if (shadowOf(a.operation).getSavedIntent().getIntExtra(Globals.notificatioName, -1) == boxes[i][3]) alarm = a;
			Calendar when = (Calendar) start.clone();
			when.add(Calendar.DATE, boxes[i][2]);
			// The expected trigger is 9:00:00.000 on start + 10 days, which is five days from
			// today for the fertile reminder.
			when.set(Calendar.HOUR_OF_DAY, 9);
			when.set(Calendar.MINUTE, 0);
			when.set(Calendar.SECOND, 0);
			when.set(Calendar.MILLISECOND, 0);
			assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
			// Sending the PendingIntent as the alarm would, then idling, must post the
			// notification with that id.
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(shadowOf(nm).getNotification(boxes[i][3]));
		}
		// A second click turns the fertile reminder off and cancels only its alarm, leaving the
		// ovulation alarm.
		s.findViewById(R.id.relativeRemindFertile).performClick();
		assertFalse(prefs().getBoolean(Globals.CHECKBOX1, true));
		List<ScheduledAlarm> left = shadowOf(am).getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals(Globals.NOTIFY2_ID, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra(Globals.notificatioName, -1));
	}

	@Test
	public void resetRestoresTheDefaultsAndTurnsThePasswordOff() {
		SettingsAndParameters sp = Globals.getInstance().getSettingsAndParameters();
		sp.getMenstruationLength().setLength(7);
		// Type 2 stores the menstruation length, which the row then shows as 7 days.
		sp.saveNumberValue(2);
		prefs().edit().putInt(Globals.MODE, 0).putBoolean(Globals.CHECKBOX3, true).commit();
		// A password is set so the reset can be seen clearing it.
		new PasswordClass().setPassword("secret");
		Settings s = open();
		assertEquals("7 days", text(s, R.id.lengthMV));
		assertTrue(((CheckBox) s.findViewById(R.id.usePasswordCheck)).isChecked());
		click(tap(s, R.id.rSettingsByDefault), AlertDialog.BUTTON_NEGATIVE); // Yes
		assertEquals("4 days", text(s, R.id.lengthMV));
		assertEquals("average", text(s, R.id.modeView));
		// The defaults are a menstruation length of 4 and mode 1, which is shown as "average".
		assertEquals(4, prefs().getInt(Globals.LMENSTRUATION, -1));
		assertEquals(1, prefs().getInt(Globals.MODE, -1));
		assertFalse(((CheckBox) s.findViewById(R.id.usePasswordCheck)).isChecked());
		assertFalse(prefs().getBoolean(Globals.CHECKBOX3, true));
		assertFalse(new PasswordClass().isSetPassword());
	}

	@Test
	public void deleteHistoryEmptiesTheCalendarDataAndBothSavedStrings() {
		Globals.getInstance().getWrapper().getGlobalMap().put("2024051", new StateForDay());
		SharedPreferences map = Globals.getInstance().getSharedPreferences(Globals.MAP_PR, 0);
		// Both keys are filled with non-empty strings so that emptying them can be seen.
		map.edit().putString(Globals.SAVED_DATA, "x").putString(Globals.SAVED_MAIN, "y").commit();
		Settings s = open();
		click(tap(s, R.id.rDeleteAll), AlertDialog.BUTTON_NEGATIVE); // Yes
		assertTrue(Globals.getInstance().getWrapper().getGlobalMap().isEmpty());
		// Deleting leaves empty strings rather than removing the keys, which would have returned
		// the null default.
		assertEquals("", map.getString(Globals.SAVED_DATA, null));
		assertEquals("", map.getString(Globals.SAVED_MAIN, null));
	}

	@Test
	public void helpButtonListsTheSettingsHelp() {
		Settings s = open();
		s.findViewById(R.id.question).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String[] help = s.getResources().getStringArray(R.array.settings_help_array);
		ListView list = d.getListView();
		// One list row per help string; the last row's title matches the last string, so none is
		// dropped at the end.
		assertEquals(help.length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(help.length - 1, null, list);
		assertEquals(help[help.length - 1], ((TextView) row.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void savedLengthsStayInTheirRanges() {
		SettingsAndParameters sp = Globals.getInstance().getSettingsAndParameters();
		// Type 2 is the menstruation length, 3 the minimum cycle and 4 the maximum cycle; the
		// cases depend on one another in order, for example {3, 35, 30} is capped by the maximum
		// 30 set just before it, and {4, 20, 22} is raised to the minimum 22.
		int[][] cases = {
				// type, typed, saved
				{2, 12, Globals.MAX_MENSTR_LENGTH}, {2, 0, 1},
				{4, 50, Globals.MAX_DEFAULT}, {4, 30, 30},
				{3, 35, 30}, // never above the maximum
				{3, 10, Globals.MIN_DEFAULT}, {3, 22, 22},
				{4, 20, 22}}; // never below the minimum
		for (int[] c : cases) {
			(c[0] == 2 ? sp.getMenstruationLength() : c[0] == 3 ? sp.getMinCycleLength() : sp.getMaxCycleLength()).setLength(c[1]);
			assertEquals(c[2], sp.saveNumberValue(c[0]));
		}
		// the range is now 22..22; the stored cycle length 28 was moved into it
		assertEquals(22, prefs().getInt(Globals.LCYCLE, -1));
		sp.getMaxCycleLength().setLength(30);
		// The maximum is put back to 30, so the range becomes 22 to 30.
		sp.saveNumberValue(4);
		sp.getCycleLength().setLength(35);
		assertEquals(30, sp.saveLengthCycle());
		sp.getCycleLength().setLength(5);
		assertEquals(22, sp.saveLengthCycle());
		assertEquals(22, prefs().getInt(Globals.LCYCLE, -1));
	}

	@Test
	public void dialogTextThatIsNoNumberSavesTheDefault() {
		prefs().edit().putInt(Globals.LCYCLE, 30).commit();
		Settings s = open();
		// The row shows the stored 30 rather than the default.
		assertEquals("30 days", text(s, R.id.lengthCycle));
		AlertDialog d = tap(s, R.id.setLengthOfCycle);
		EditText field = (EditText) d.findViewById(R.id.weight_field);
		// "4x" is not a number, so Save stores the default 28 rather than keeping the old 30.
		field.setText("4x");
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("28 days", text(s, R.id.lengthCycle));
		assertEquals(28, prefs().getInt(Globals.LCYCLE, -1));
	}
}
