package application.WomanCalendarLite.android.activities.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;

/**
 * Charts belong to the full version. In the lite version the tab shows only its banner and the
 * restriction message, each time it comes up.
 */
public class Chart extends Activity {
	LinearLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart);
		setAdvertisement();
	}

	void setAdvertisement() {
		try {
			adLayout = (LinearLayout) findViewById(R.id.ad);
			adLayout.addView(Globals.getMyAdvertisement().getBanner3());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Globals.isLiteVersion) Globals.restriction();
	}
}
