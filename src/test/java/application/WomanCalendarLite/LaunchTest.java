/*
 * Robolectric tests of how the app starts from the launcher. launch resolves the package's launch
 * intent, checks that it names PassActivity and builds it, and startTabs follows PassActivity's
 * next started intent to CalendarTabActivity. The tests check the five tabs and their order and
 * the narrow-screen path to ExitActivity. They also check the ad path: with ads on, the static
 * Globals.interstitial is set only after the main looper runs five seconds and estimateData stays
 * unset. With ads off, no interstitial appears and the rate wait start is stored.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.android.activities.app.ExitActivity;
import application.WomanCalendarLite.android.activities.app.PassActivity;
import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.activities.tabs.Chart;
import application.WomanCalendarLite.android.activities.tabs.Info;
import application.WomanCalendarLite.android.activities.tabs.Pro;
import application.WomanCalendarLite.android.activities.tabs.Settings;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher's path into the app, and the two ways CalendarTabActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so this checks that PassActivity is the
		// launcher entry.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(PassActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PassActivity.class, intent).setup().get();
	}

	private CalendarTabActivity startTabs() {
		Intent next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(CalendarTabActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CalendarTabActivity.class, next).setup().get();
	}

	@Test
	public void launcherOpensFiveTabsAndTheCalendarStartsFromItsIntent() {
		TabHost host = startTabs().getTabHost();
		// Expected tab contents by index, from the calendar first to settings last.
		Class<?>[] order = {CalendarView.class, Pro.class, Chart.class, Info.class, Settings.class};
		// Robolectric's tab host holds each tab's indicator view as a child.
		assertEquals(order.length, host.getChildCount());
		Set<String> tags = new HashSet<String>();
		for (int i = 0; i < order.length; i++) {
			// Each tab is made current so its spec can be read; the spec's content intent names
			// the activity that tab hosts.
			host.setCurrentTab(i);
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(order[i].getName(), content.getComponent().getClassName());
			tags.add(host.getCurrentTabTag());
		}
		// Android's tab host keeps each tab's activity under its tag.
		assertEquals(order.length, tags.size());
		host.setCurrentTab(0);
		assertEquals("Calendar", host.getCurrentTabTag());

		Intent calendarIntent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		// The calendar is built from the tab's own intent and must show its grid and keep running.
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, calendarIntent).setup().get();
		assertNotNull(calendar.findViewById(R.id.gridview));
		assertFalse(calendar.isFinishing());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void narrowScreenOpensExitActivity() {
		// With the screen set to 320 by 480 dp, PassActivity starts ExitActivity and finishes
		// instead of opening the tabs.
		Activity pass = launch();
		Intent next = shadowOf(pass).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(pass.isFinishing());
		// Created and shown only: its onStop ends the process.
		Robolectric.buildActivity(ExitActivity.class, next).create();
		// The toast shown on creation carries the format_incorrect text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.format_incorrect),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startTakesTheAdPathUnlessAdsWereTurnedOff() {
		// interstitial is static and outlives each activity, so it is cleared first to tell
		// whether this start set it.
		Globals.interstitial = null;
		startTabs();
		// Nothing is set right after setup; the assignment is delayed.
		assertNull(Globals.interstitial);
		// Advancing the main looper five seconds runs the delayed work that sets it.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotNull(Globals.interstitial);
		// With ads on, estimateData is not written, so the default -1 comes back.
		assertEquals(-1L, Globals.getInstance().getSharedPreferences().getLong(Globals.estimateData, -1));

		Globals.interstitial = null;
		// Ads off takes the other start path, where no interstitial appears even after the same
		// wait.
		Globals.getInstance().setAddState(false);
		startTabs();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(Globals.interstitial);
		// The rate prompt's first visit only records when the wait began.
		assertTrue(Globals.getInstance().getSharedPreferences().getLong(Globals.estimateData, -1) > 0);
	}
}
