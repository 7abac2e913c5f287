/*
 * Robolectric test of the dialog CalendarTabActivity shows when FIRST_START is true. firstStart
 * sets the flag, builds the activity, types the cycle and menstruation lengths into the dialog and
 * presses OK through SettingsTest's click. The test then reads LCYCLE and LMENSTRUATION back from
 * preferences.
 */
package application.WomanCalendarLite;

import static application.WomanCalendarLite.SettingsTest.click;
import static application.WomanCalendarLite.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first start's dialog stores the typed lengths; out-of-range text gives 28 and 4. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	static void firstStart(String cycle, String menstruation) {
		// The flag is committed before the activity is built, so the start sees it set.
		Globals.getInstance().getSharedPreferences().edit().putBoolean(Globals.FIRST_START, true).commit();
		Robolectric.buildActivity(CalendarTabActivity.class).setup();
		// Idling the main looper lets the dialog be shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cycleL)).setText(cycle);
		((EditText) d.findViewById(R.id.menstrL)).setText(menstruation);
		click(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void okStoresTheTypedLengthsAndOutOfRangeTextFallsBack() {
		firstStart("31", "6");
		assertEquals(31, prefs().getInt(Globals.LCYCLE, -1));
		assertEquals(6, prefs().getInt(Globals.LMENSTRUATION, -1));
		// A second run over the first checks that OK overwrites the stored lengths, here with the
		// fallback values.
		firstStart("50", "12");
		assertEquals(28, prefs().getInt(Globals.LCYCLE, -1));
		assertEquals(4, prefs().getInt(Globals.LMENSTRUATION, -1));
	}
}
