/*
 * Posts one of two reminder notifications when a broadcast arrives. onReceive reads the id from
 * the intent and passes it to notify, which builds a pending intent that opens the calendar tabs
 * and picks a Builder path by API level. Each path loads the text fields through setVariables1 or
 * setVariables2 for that id, builds the notification, attaches the default notification sound and
 * posts it under the same id.
 */
package application.WomanCalendarLite.support.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

public class MyNotification extends BroadcastReceiver {

	/**
	 * Filled by setVariables1 or setVariables2 just before a builder reads them, so they hold the
	 * values for the id being posted in the current call.
	 */
	int iconResId;
	String title, text, ticker;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1, which matches neither id, so both builder paths return and
		// nothing is shown.
		int notifyID = intent.getIntExtra(Globals.notificatioName, -1);
		notify(context, notifyID);
	}

	@SuppressWarnings("deprecation")
	public void notify(Context context, final int NOTIFY_ID) {

		Intent notificationIntent = new Intent(context, CalendarTabActivity.class);
		// Request code 0 with FLAG_CANCEL_CURRENT means each call cancels any earlier pending
		// intent for this activity and creates a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setBuilderNewSDK(notificationIntent, contentIntent, context, NOTIFY_ID);
		} else {
			setBuilderOldSDK(notificationIntent, contentIntent, context, NOTIFY_ID);
		}
	}

	@SuppressWarnings("deprecation")
	void setBuilderNewSDK(Intent notificationIntent, PendingIntent contentIntent, Context context, final int NOTIFY_ID) {
		Notification.Builder builder = new Notification.Builder(context);

		// Ids other than the two known ones return before anything is built, so no notification is
		// posted.
		switch (NOTIFY_ID) {
		case Globals.NOTIFY1_ID:
			setVariables1();
			break;
		case Globals.NOTIFY2_ID:
			setVariables2();
			break;

		default:
			return;
		}

		builder.setContentIntent(contentIntent).setSmallIcon(iconResId).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setShowWhen(true).setAutoCancel(true).setContentTitle(title).setContentText(text); // Текст

		Notification notification = builder.build();
		Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The sound is set on the built object's field rather than through the builder, which is
		// the deprecated use the annotation covers.
		notification.sound = ringURI;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first removes any notification already shown under this id, so the new one is
		// posted afresh, with ticker and sound, rather than updated in place.
		notificationManager.cancel(NOTIFY_ID);
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Used below Honeycomb; unlike the other path it does not call setShowWhen.
	 */
	void setBuilderOldSDK(Intent notificationIntent, PendingIntent contentIntent, Context context, final int NOTIFY_ID) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		switch (NOTIFY_ID) {
		case Globals.NOTIFY1_ID:
			setVariables1();
			break;
		case Globals.NOTIFY2_ID:
			setVariables2();
			break;

		default:
			return;
		}

		builder.setContentIntent(contentIntent).setSmallIcon(iconResId).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentText(text); // Текст

		// The support library's Builder (r7) names its build step getNotification().
		Notification notification = builder.getNotification();
		Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = ringURI;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFY_ID);
		notificationManager.notify(NOTIFY_ID, notification);
	}

	void setVariables1() {
		ticker = Globals.getInstance().getResources().getString(R.string.app_name2);
		title = Globals.getInstance().getResources().getString(R.string.app_name2);
		text = Globals.getInstance().getResources().getString(R.string.fertile_period);
		iconResId = R.mipmap.ic_launcher;
	}

	/**
	 * Same as setVariables1 except that the body is the ovulation-day string.
	 */
	void setVariables2() {
		ticker = Globals.getInstance().getResources().getString(R.string.app_name2);
		title = Globals.getInstance().getResources().getString(R.string.app_name2);
		text = Globals.getInstance().getResources().getString(R.string.ovulation_day);
		iconResId = R.mipmap.ic_launcher;
	}
}
