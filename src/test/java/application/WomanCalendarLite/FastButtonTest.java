/*
 * Robolectric tests of the calendar's period button, found under R.id.buy in CalendarView. open
 * builds the calendar on today's month and returns the button. The tests click it and read each
 * day's menstruation value from the Globals wrapper map by its generateString key, where 3 marks a
 * recorded day. A start stored under STARTKEY before opening makes the calendar mark the run from
 * that day through today, including across a daylight saving shift.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The period button of the calendar. */
@RunWith(RobolectricTestRunner.class)
public class FastButtonTest {

	Globals globals = Globals.getInstance();

	Button open() {
		Calendar c = Calendar.getInstance();
		Intent intent = new Intent(globals, CalendarView.class).putExtra("date",
				c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE));
		CalendarView cv = Robolectric.buildActivity(CalendarView.class, intent).setup().get();
		// Idling lets work posted during setup set the button text before it is read.
		ShadowLooper.idleMainLooper();
		return (Button) cv.findViewById(R.id.buy);
	}

	String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		// Key of the day n days before today in the wrapper's format; n = 0 gives today.
		return globals.getWrapper().generateString(c);
	}

	int menstruation(String key) {
		StateForDay day = globals.getWrapper().getGlobalMap().get(key);
		// A day with no entry reads as -1, the same value the tests expect for a cleared day.
		return day == null ? -1 : day.getMenstruation();
	}

	String text(int id) {
		return globals.getString(id);
	}

	@Test
	public void aPressMarksTodayAndASecondPressClearsIt() {
		Button button = open();
		assertEquals(text(R.string.title0), button.getText().toString());
		button.performClick();
		assertEquals(text(R.string.title1), button.getText().toString());
		// The first press records today with value 3 and switches the text from title0 to title1.
		assertEquals(3, menstruation(daysAgo(0)));
		button.performClick();
		assertEquals(text(R.string.title0), button.getText().toString());
		assertEquals(-1, menstruation(daysAgo(0)));
	}

	@Test
	public void aRunStartedEarlierIsMarkedUpToTodayAndAPressEndsIt() {
		// A run begun two days ago is stored before the calendar opens, so the calendar's own
		// setup must mark the three days.
		globals.getSharedPreferences().edit().putString(Globals.STARTKEY, daysAgo(2)).commit();
		Button button = open();
		assertEquals(text(R.string.title2), button.getText().toString());
		for (int i = 0; i <= 2; i++)
			assertEquals(3, menstruation(daysAgo(i)));
		button.performClick();
		assertEquals(text(R.string.title0), button.getText().toString());
		// Ending the run keeps the earlier days marked but removes today's mark.
		assertEquals(3, menstruation(daysAgo(1)));
		assertEquals(-1, menstruation(daysAgo(0)));
	}

	@Test
	public void aRunOverTheSpringClockChangeReachesToday() {
		// from is yesterday and to is 30 days ahead; they bound the summer period of the zone
		// built below.
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.DATE, -1);
		to.add(Calendar.DATE, 30);
		// The default zone is global to the JVM, so it is saved here and put back in finally to
		// keep other tests unaffected.
		TimeZone zone = TimeZone.getDefault();
		// Summer time began yesterday, so the run lost an hour.
		TimeZone.setDefault(new SimpleTimeZone(0, "summer", from.get(Calendar.MONTH), from.get(Calendar.DATE), 0, 0,
				to.get(Calendar.MONTH), to.get(Calendar.DATE), 0, 0));
		try {
			globals.getSharedPreferences().edit().putString(Globals.STARTKEY, daysAgo(2)).commit();
			open();
			// All three days, today included, must still be marked with 3 despite the lost hour.
			for (int i = 0; i <= 2; i++)
				assertEquals(3, menstruation(daysAgo(i)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
