/*
 * Robolectric tests of the rate prompt that CalendarTabActivity may show when it starts. reopen
 * writes when the wait began under estimateData, sets the ad state and builds the activity. It
 * returns the latest dialog, or null when none was shown. The tests press the prompt's buttons and
 * check the stored value: a new start time after the negative button, and -100 after the positive
 * or neutral one. They also check that no prompt appears at 20 days or with ads on.
 */
package application.WomanCalendarLite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate prompt, as CalendarTabActivity opens it when it starts without ads. */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	CalendarTabActivity tabs;

	private SharedPreferences prefs() {
		return Globals.getInstance().getSharedPreferences();
	}

	/** Reopens the calendar with the wait begun ago ms back (or kept, when ago is null). */
	private AlertDialog reopen(Long ago, boolean ads) {
		// FIRST_START is cleared so that a first-start dialog is not the one returned.
		SharedPreferences.Editor editor = prefs().edit().putBoolean(Globals.FIRST_START, false);
		if (ago != null) editor.putLong(Globals.estimateData, System.currentTimeMillis() - ago);
		editor.commit();
		Globals.getInstance().setAddState(ads);
		// Clearing the recorded dialogs makes a null result mean no dialog was shown on this
		// start.
		ShadowAlertDialog.reset();
		tabs = Robolectric.buildActivity(CalendarTabActivity.class).setup().get();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void after21DaysThePromptAppearsNotNowWaitsAgainAndRatingEndsIt() {
		// One minute past 21 days, so the wait has run out and the prompt appears.
		AlertDialog dialog = reopen(21 * DAY + 60000, false);
		assertEquals(tabs.getString(R.string.raiting), shadowOf(dialog).getTitle().toString());
		long before = System.currentTimeMillis();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// The negative button restarts the wait at click time, so the stored time is at least the
		// time read just before.
		assertTrue(prefs().getLong(Globals.estimateData, -1) >= before);
		// Reopening at once keeps that fresh start, which is too recent for a prompt.
		assertNull(reopen(null, false));

		click(reopen(22 * DAY, false), AlertDialog.BUTTON_POSITIVE);
		// -100 marks the prompt as finished; the reopen below shows no dialog even though no wait
		// is set.
		assertEquals(-100L, prefs().getLong(Globals.estimateData, -1));
		Intent store = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button also opens the store link with ACTION_VIEW.
		assertEquals(Globals.estimateLink, store.getDataString());
		assertNull(reopen(null, false));
	}

	@Test
	public void alreadyRatedEndsItWithoutTheStoreAndNoPromptEarlyOrWithAds() {
		// Thirty days back, the neutral button stores the same -100 but starts no activity.
		click(reopen(30 * DAY, false), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(-100L, prefs().getLong(Globals.estimateData, -1));
		assertNull(shadowOf(tabs).getNextStartedActivity());

		// At 20 days the wait has not run out, and at 30 days ads being on suppresses the prompt.
		assertNull(reopen(20 * DAY, false));
		assertNull(reopen(30 * DAY, true));
	}
}
