/*
 * Robolectric tests of the Info tab. recordCycle writes three menstruation days into the Globals
 * wrapper map, and each test builds Info and compares its text views with dates counted from the
 * recorded start, formatted with MyImageView.dt. One recorded cycle uses the stored length of 28,
 * while several use the average gap between starts. Without a cycle, or when today lies past it,
 * the values are hidden. The last test checks that the help dialog lists info_help_array.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.tabs.Info;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.graphics.MyImageView;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	/** Records three menstruation days from daysAgo on; returns the first. */
	private Calendar recordCycle(int daysAgo) {
		GlobalsCollectionWrapper wrapper = Globals.getInstance().getWrapper();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -daysAgo);
		for (int i = 0; i < 3; i++) {
			// Each day is a moved clone, so start itself stays the first day and is returned
			// unchanged.
			Calendar day = (Calendar) start.clone();
			day.add(Calendar.DATE, i);
			StateForDay state = new StateForDay();
			state.setMenstruation(3);
			// Value 3 marks a menstruation day, and the wrapper's key format lets Info find it.
			wrapper.getGlobalMap().put(wrapper.generateString(day), state);
		}
		return start;
	}

	private static String text(Info info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	private static String date(Calendar start, int plusDays) {
		Calendar c = (Calendar) start.clone();
		c.add(Calendar.DATE, plusDays);
		// Same formatter as the screen uses, so the expected strings compare equal.
		return MyImageView.dt.format(c.getTime());
	}

	@Test
	public void recordedCycleShowsLengthDatesAndDaysLeft() {
		Calendar start = recordCycle(2);
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		String days = info.getString(R.string.days);

		// With start two days ago and a 28-day cycle, ovulation falls 14 days before the next
		// period at start+14. The fertile phase runs from 4 days before it to 2 days after,
		// start+10 to start+16. The next period is at start+28, 26 days off, with 25 shown as
		// left.
		assertEquals("28 " + days, text(info, R.id.lengthCV));
		assertEquals(date(start, 14), text(info, R.id.dateNOV));
		assertEquals(date(start, 10), text(info, R.id.fertilePhaseV));
		assertEquals(date(start, 16), text(info, R.id.fertilePhase2V));
		assertEquals(date(start, 28), text(info, R.id.menstruationDateV));
		assertEquals("25 " + days, text(info, R.id.daysLeftV));
		assertEquals(View.VISIBLE, info.findViewById(R.id.daysLeft).getVisibility());
	}

	@Test
	public void recordedCyclesGiveTheCalendarsAverageLength() {
		recordCycle(60);
		recordCycle(29); // 31 days
		Calendar start = recordCycle(2); // 27 days, average 29 against the stored 28
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		String days = info.getString(R.string.days);

		assertEquals("29 " + days, text(info, R.id.lengthCV));
		// Every date lies one day later than with 28, as all follow the 29-day length.
		assertEquals(date(start, 15), text(info, R.id.dateNOV));
		assertEquals(date(start, 11), text(info, R.id.fertilePhaseV));
		assertEquals(date(start, 17), text(info, R.id.fertilePhase2V));
		assertEquals(date(start, 29), text(info, R.id.menstruationDateV));
		assertEquals("26 " + days, text(info, R.id.daysLeftV));
		GlobalsCollectionWrapper wrapper = Globals.getInstance().getWrapper();
		Calendar next = (Calendar) start.clone();
		next.add(Calendar.DATE, 29);
		// The prognosis map built from these records is expected to hold the day 29 days after the
		// last start with prognosis 0.
		assertEquals(0, wrapper.generatePrognosisMap().get(wrapper.generateString(next)).getPrognosis());
	}

	@Test
	public void withoutACycleOrPastItTheValuesAreHidden() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		// With no records, both the length row and the days-left value are GONE.
		assertEquals(View.GONE, info.findViewById(R.id.lengthC).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.daysLeftV).getVisibility());

		// A start 30 days back: today lies past the 28 listed days.
		recordCycle(30);
		info = Robolectric.buildActivity(Info.class).setup().get();
		// Here only the next-period date is checked to be hidden.
		assertEquals(View.GONE, info.findViewById(R.id.menstruationDateV).getVisibility());
	}

	@Test
	public void helpButtonListsTheInfoHelp() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		info.findViewById(R.id.question).performClick();
		shadowOf(getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] items = info.getResources().getStringArray(R.array.info_help_array);
		ListAdapter adapter = dialog.getListView().getAdapter();
		assertEquals(items.length, adapter.getCount());
		// The last row is built through the adapter and its title compared with the last array
		// entry.
		View row = adapter.getView(items.length - 1, null, dialog.getListView());
		assertEquals(items[items.length - 1], ((TextView) row.findViewById(R.id.title)).getText().toString());
	}
}
