package application.WomanCalendarLite.support.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

import java.util.Calendar;

/**
 * Rate prompt. The preference "estimateData" holds the time of the last save. -1 means not yet
 * saved; -100 means never show again.
 */
public class Estimate {

	/**
	 * 21 days = 1000*60*60*24*21 = 1,814,400,000 ms, computed in int arithmetic. It fits under the
	 * int maximum of 2,147,483,647, but 25 days or more would overflow before being widened to
	 * long.
	 */
	long difference = 1000 * 60 * 60 * 24 * 21;

	Context context;
	SharedPreferences preferences;

	public Estimate(Context context) {
		this.context = context;
	}

	public void loadDialog() {
		preferences = Globals.getInstance().getSharedPreferences();
		long lastSaved = preferences.getLong(Globals.estimateData, -1);
		// On first run only the current time is stored, so the first prompt comes 21 days later.
		if (lastSaved != -100) {
			if (lastSaved == -1) {
				saveCurrentData();
			} else {
				showDialogIfNeeds(lastSaved);
			}
		}
	}

	// in value - если пользователь указывал "Напомнить позже", то он все равно будет видеть
	// диалог после "этой" сохраненной даты, если же указывал "я уже оценил", то при этом переводим
	// В value число -100. В таком случае пользователь более никогда не будет видеть эту надпись.
	// Если пользователь первый раз запустил приложение, то из preferences -1 (по умолчанию) и
	// устанавливает свои данные. -100 - пользователь никогда больше не увидет сообщения !!!
	void saveCurrentData() {
		SharedPreferences.Editor editor = preferences.edit();
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		editor.putLong(Globals.estimateData, now);
		editor.commit();
	}

	void showDialogIfNeeds(long savedTime) {
		long now = Calendar.getInstance().getTimeInMillis();
		// A saved time later than now gives a negative difference, so no dialog appears until the
		// clock passes it.
		if (now - savedTime >= difference)
			showDialog();
	}

	void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.raiting));
		builder.setView(R.layout.estimate);
		builder.setPositiveButton(context.getString(R.string.five_stars), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishRate(true);
			}
		});

		builder.setNeutralButton(context.getString(R.string.have_already_set), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishRate(false);
			}
		});

		builder.setNegativeButton(context.getString(R.string.not_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "Not now" restarts the 21-day wait from this moment.
				saveCurrentData();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The positive and neutral buttons both store -100. Only the positive one opens the store
	 * page.
	 */
	void finishRate(boolean load) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(Globals.estimateData, -100);
		editor.commit();
		if (load) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.estimateLink));
			context.startActivity(browserIntent);
		}
	}
}
