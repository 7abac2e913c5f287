/*
 * Starts DatePickerActivity with a date in its intent and checks that the first view inside its
 * inflated layout is a DatePicker.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;

import application.WomanCalendarLite.android.activities.app.DatePickerActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	@Test
	public void datePickerActivityOpensWithItsPicker() {
		// Supplies today's date under the "curDate" extra that the activity is started with.
		Intent intent = new Intent().putExtra("curDate", new Date());
		DatePickerActivity activity = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// android.R.id.content holds the inflated layout as its first child, and the picker is
		// expected as that layout's own first child.
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		assertTrue(root.getChildAt(0) instanceof DatePicker);
	}
}
