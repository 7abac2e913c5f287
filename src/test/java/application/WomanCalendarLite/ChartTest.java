/*
 * Robolectric test of the Chart tab. It starts the activity and checks three things: a restriction
 * toast is shown, the ad container holds exactly one AdView, and a further toast appears when the
 * tab comes up again.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import application.WomanCalendarLite.android.activities.tabs.Chart;
import application.WomanCalendarLite.ocean.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	@Test
	public void chartTabShowsTheRestrictionEachTimeItComesUp() {
		ActivityController<Chart> controller = Robolectric.buildActivity(Chart.class).setup();
		Chart chart = controller.get();
		assertEquals(chart.getString(R.string.restrict_message), ShadowToast.getTextOfLatestToast());
		LinearLayout ad = chart.findViewById(R.id.ad);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdView);

		// Pausing and then resuming counts as the tab coming up again. The toast count reaches 2
		// only if the message is raised on the return as well as on first setup.
		controller.pause().resume();
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
