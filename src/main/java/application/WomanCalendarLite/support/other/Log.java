package application.WomanCalendarLite.support.other;

/**
 * The app's debug log: every message goes to android.util.Log under one tag.
 */
public class Log {
	static final String TAG = "WomanCalendarLite";

	public static void v(String message) {
		android.util.Log.v(TAG, message);
	}
}
