/*
 * Drives the password flow end to end. Tapping the use-password row in Settings sets CHECKBOX3 and
 * opens a dialog whose Save button stores the typed text. PassActivity then shows a toast for a
 * wrong entry, and for the right one it opens CalendarTabActivity and finishes. Saving an empty
 * password clears the flag, so the pass screen goes straight on. The secret-question button either
 * toasts that no question is set or asks the saved question. The helpers prefs, tap and click come
 * from SettingsTest.
 */
package application.WomanCalendarLite;

import static application.WomanCalendarLite.SettingsTest.click;
import static application.WomanCalendarLite.SettingsTest.prefs;
import static application.WomanCalendarLite.SettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import application.WomanCalendarLite.android.activities.app.PassActivity;
import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.activities.tabs.Settings;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Turning the password on in Settings, then the password screen that guards the app. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Each call builds a fresh, fully set-up PassActivity, so it sees whatever password, flag and
	 * question are stored at that moment.
	 */
	static PassActivity pass() {
		return Robolectric.buildActivity(PassActivity.class).setup().get();
	}

	/**
	 * The screen passes when it has started the tab host and is finishing; a null next intent
	 * fails here with a NullPointerException rather than an assertion message.
	 */
	static void assertOpensTabs(PassActivity p) {
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(CalendarTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(p.isFinishing());
	}

	@Test
	public void usePasswordAsksForOneAndThePasswordScreenChecksIt() {
		Settings s = SettingsTest.open();
		s.findViewById(R.id.relativeUsePassword).performClick();
		// The dialog is shown through the main looper, so it is idled before the latest dialog is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs().getBoolean(Globals.CHECKBOX3, false));
		// The latest dialog is the one the row click just opened, and edit1 is its entry field.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit1)).setText("1234");
		click(d, AlertDialog.BUTTON_NEGATIVE); // Save

		PassActivity p = pass();
		((EditText) p.findViewById(R.id.password)).setText("123");
		p.findViewById(R.id.okButton).performClick();
		// "123" does not match the stored "1234", so a wrongPas toast appears and no activity is
		// started.
		assertEquals(p.getString(R.string.wrongPas), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).getNextStartedActivity());
		((EditText) p.findViewById(R.id.password)).setText("1234");
		p.findViewById(R.id.okButton).performClick();
		assertOpensTabs(p);
	}

	@Test
	public void savingAnEmptyPasswordTurnsProtectionOff() {
		Settings s = SettingsTest.open();
		s.findViewById(R.id.relativeUsePassword).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE); // Save
		// Leaving the field empty and saving clears CHECKBOX3, even though the row click had set
		// it.
		assertFalse(prefs().getBoolean(Globals.CHECKBOX3, true));
		// With protection off, setting up the pass screen is enough to open the tabs.
		assertOpensTabs(pass());
	}

	@Test
	public void theSecretAnswerOpensTheTabsAndWithoutAQuestionTheButtonSaysSo() {
		// Protection is on, but no secret question has been stored yet.
		prefs().edit().putBoolean(Globals.CHECKBOX3, true).commit();
		PassActivity p = pass();
		p.findViewById(R.id.security).performClick();
		// Without a question, the security button only toasts sqMessage1.
		assertEquals(p.getString(R.string.sqMessage1), ShadowToast.getTextOfLatestToast());

		Settings s = SettingsTest.open();
		// In the secret-question dialog, edit1 holds the question and edit2 the answer.
		AlertDialog d = tap(s, R.id.changeSecretQuestionLayout);
		((EditText) d.findViewById(R.id.edit1)).setText("Cat?");
		((EditText) d.findViewById(R.id.edit2)).setText("Tom");
		click(d, AlertDialog.BUTTON_NEGATIVE); // Save

		// A new PassActivity is built so that it reads the question just saved from Settings.
		p = pass();
		p.findViewById(R.id.security).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText answer = (EditText) d.findViewById(R.id.weight_field);
		// The answer field shows the stored question as its hint.
		assertEquals("Cat?", answer.getHint().toString());
		answer.setText("Tom");
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertOpensTabs(p);
	}
}
