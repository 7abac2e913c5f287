/*
 * Checks the Pro tab. With native graphics, its frame must hold a single MyImageView, which is
 * drawn into a bitmap that must contain the face colour and the sample's mark colours. The buy
 * button must open Globals.buyLink with ACTION_VIEW, and must also write recovery files from which
 * SaveRecoverState.loadPreferencesFromFiles restores preferences that were cleared afterwards.
 */
package application.WomanCalendarLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import application.WomanCalendarLite.android.activities.tabs.Pro;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.android.serialization.SaveRecoverState;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.graphics.MyImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ProTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsTheSampleClockInItsFrame() {
		ActivityController<Pro> controller = Robolectric.buildActivity(Pro.class).setup();
		// After a pause and resume cycle the frame still has one child, which shows that resuming
		// does not add a second clock.
		controller.pause().resume();
		FrameLayout frame = controller.get().findViewById(R.id.frame);
		assertEquals(1, frame.getChildCount());
		View clock = frame.getChildAt(0);
		assertTrue(clock instanceof MyImageView);

		int size = 480;
		// Exact measure specs give the clock a known 480 by 480 size before it is laid out and
		// drawn.
		clock.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		clock.layout(0, 0, size, size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		clock.draw(new Canvas(bitmap));
		Set<Integer> colours = new HashSet<Integer>();
		// Every one of the 230,400 pixels is visited, and only the distinct colours are kept.
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++) colours.add(bitmap.getPixel(x, y));

		// The face, and the sample's menstruation, fertile and ovulation marks.
		int[] expected = {0xfffdf6ec, 0xfff1948a, 0xff27ae60, 0xff8e44ad};
		for (int colour : expected)
			assertTrue(Integer.toHexString(colour), colours.contains(colour));
	}

	@Test
	public void buyWritesTheRecoveryFilesAndOpensTheStore() {
		SharedPreferences map = Globals.getInstance().getSharedPreferences();
		// This marker value must reach the recovery files when the buy button is clicked.
		map.edit().putLong(Globals.estimateData, 1234L).commit();
		Pro pro = Robolectric.buildActivity(Pro.class).setup().get();

		pro.findViewById(R.id.buy).performClick();
		Intent store = shadowOf(pro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Globals.buyLink, store.getDataString());

		// Clearing the preferences after the click means only the files can bring the value back.
		map.edit().clear().commit();
		new SaveRecoverState().loadPreferencesFromFiles();
		assertEquals(1234L, map.getLong(Globals.estimateData, -1));
	}
}
