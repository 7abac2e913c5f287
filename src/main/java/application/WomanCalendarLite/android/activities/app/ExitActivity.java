/*
 * Shows a short toast with the format-incorrect message, closes itself from a background thread
 * three seconds later, and ends the whole process once it stops.
 */
package application.WomanCalendarLite.android.activities.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import application.WomanCalendarLite.ocean.R;

public class ExitActivity extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		String message = this.getResources().getString(R.string.format_incorrect);
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		Thread thread = new Thread(){
		    @Override
		    public void run() {

		         // The wait runs on the worker thread, so the UI thread stays free to show the
		         // toast meanwhile.
		         SystemClock.sleep(3000);
		         ExitActivity.this.finish();
		    }
		};
		thread.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.exit(0);
	}
}
