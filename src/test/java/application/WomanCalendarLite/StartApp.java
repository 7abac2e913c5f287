/*
 * Runs the app under Robolectric the way a launcher would. It resolves the manifest's launch
 * intent, starts that activity and follows the intent it starts to CalendarTabActivity, printing
 * each tab's indicator text and target class. It then starts the first tab's activity by hand from
 * the recorded intent, prints the month title and the day grid seven cells to a line, and saves a
 * 480 by 800 PNG of that window. Each hop goes through start, which builds whatever activity class
 * an intent names.
 */
package application.WomanCalendarLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.ocean.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): launches the app under Robolectric as Android would, from the
 * manifest's MAIN/LAUNCHER intent, prints what the screens show and saves a screenshot of the
 * calendar as target/calendar.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager answers with the activity that the manifest declares for
		// MAIN/LAUNCHER.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("Launcher intent: " + launch);
		Activity launcher = start(launch);

		// The launcher screen hands off through startActivity, and the shadow records that intent;
		// the cast below requires that it names CalendarTabActivity.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println(launcher.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
		CalendarTabActivity tabs = (CalendarTabActivity) start(next);
		TabHost host = tabs.getTabHost();
		// Robolectric's tab host holds each tab's indicator view as a child.
		for (int i = 0; i < host.getChildCount(); i++) {
			// Making each tab current in turn lets its spec, and so its intent, be read.
			host.setCurrentTab(i);
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			System.out.println("Tab " + i + ": " + text(host.getChildAt(i)) + " -> "
					+ content.getComponent().getShortClassName());
		}
		// The host is set back to the first tab, whose activity the next steps start.
		host.setCurrentTab(0);

		// Android's tab host starts the current tab's activity from its recorded intent.
		Intent calendarIntent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		Activity calendar = start(calendarIntent);
		// Idling runs the work the calendar posted, so its title and grid are filled before being
		// read.
		ShadowLooper.idleMainLooper();
		System.out.println("Calendar title: " + ((TextView) calendar.findViewById(R.id.Month)).getText());
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A line break comes before every seventh cell (indexes 0, 7, 14 and so on) and each
			// cell is padded to three characters, so index 8 is the second cell of the second row.
			cells.append(i % 7 == 0 ? "\n" : " ").append(String.format("%3s", text(grid.getAdapter().getView(i, null, grid))));
		}
		System.out.println("Day cells:" + cells);

		View decor = calendar.getWindow().getDecorView();
		// The decor view is laid out at 480 by 800 pixels, the same size as the bitmap it is drawn
		// into.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/calendar.png");
		// The target directory is created if it is missing, so the file can be opened.
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws if the named class is not an Activity; the intent is also passed on,
		// so the new activity sees it through getIntent.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The words a view shows: its own text, or its children's joined. */
	private static String text(View view) {
		// Buttons and other TextView subclasses report their own text.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String t = text(group.getChildAt(i));
				// Children with no text are skipped, so the result has no doubled spaces.
				if (t.length() > 0) {
					sb.append(sb.length() > 0 ? " " : "").append(t);
				}
			}
		}
		return sb.toString();
	}
}
