/*
 * Promotes the paid version of the app. The buy button saves preferences to files and then opens
 * Globals.buyLink in a browser through an ACTION_VIEW intent. Each resume draws a clock view in
 * the frame from a fixed 28-day sample list, not from the user's data. The clock image is rescaled
 * to the screen width only on screens with a density of 1.
 */
package application.WomanCalendarLite.android.activities.tabs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.android.serialization.SaveRecoverState;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.graphics.AnalysisForClock;
import application.WomanCalendarLite.support.graphics.MyImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Pro extends Activity {
	AnalysisForClock analysisForClock;
	FrameLayout fl;
	MyImageView myImageView;
	Drawable drawable;
	private static int size;
	Calendar startDay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro);
		
        Button buy = (Button) findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				
		        // Preferences are written out before the browser takes over, so they are stored
		        // even if this app is then closed.
		        SaveRecoverState srs = new SaveRecoverState();
				srs.savePreferencesToFiles();
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.buyLink));
				startActivity(browserIntent);
			}
		});
        
        drawable = getResources().getDrawable(R.drawable.clk);
		fl = (FrameLayout) findViewById(R.id.frame);
		
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		setStaticClock();		
	}

    
    ArrayList<Integer> getListFromAnalysis() {
		analysisForClock = new AnalysisForClock();
		return analysisForClock.getListOfDays();
	}
	
	
	/**
	 * Returns -1 unless getListFromAnalysis has run first and the stored start is not in the
	 * future; it also refreshes startDay.
	 */
	int getNumberOfDay() {
		int i = -1;
		try {	
			if (analysisForClock != null) {
				Calendar tempStartDate = Globals.getInstance().getWrapper().getStartDayOfCycle();
				Date d = tempStartDate.getTime();
		        startDay = new GregorianCalendar();
		        startDay.setTime(d);
				Calendar toDayDay = Calendar.getInstance();

				Date start = startDay.getTime();
				Date today = toDayDay.getTime();
				long delta = ((today.getTime() - start.getTime())) / 1000;		
				if (delta >= 0) i = (int) (delta / 86400);
			}
		} catch (Exception e) {
		}			
		return i;
	}	
	
	
    /**
     * The clock is always drawn for day 2 of the sample list. Every resume replaces the
     * MyImageView in the frame with a new one.
     */
    void setStaticClock() {
		
		ArrayList<Integer> list = createList();
		int numberOfDays = 2;
		
		float density = getResources().getDisplayMetrics().density;
			
		fl.removeView(myImageView);
		myImageView = new MyImageView(getApplicationContext(), list, numberOfDays);
			
		size = getResources().getDisplayMetrics().widthPixels;
			
		// At density 1 the clock bitmap is scaled to a width-by-width square. Other densities keep
		// the drawable loaded in onCreate, or the last scaled one if a previous resume replaced
		// it.
		if (density == 1) {
			Bitmap dr = BitmapFactory.decodeResource(getResources(), R.drawable.clk);
			Bitmap m = Bitmap.createScaledBitmap(dr, size, size, false);
			drawable = new BitmapDrawable(getResources(), m);
		}

		// Failures while attaching the view are ignored, leaving the frame without a clock.
		try {
			myImageView.setImageDrawable(drawable);
			fl.addView(myImageView);
		} catch (Exception e) {
		}
		
	}
    
    ArrayList<Integer> createList() {
		// Builds a 28-day sample using the codes Info reads. Indices 0–3 hold 2, 4–9 hold -1,
		// 10–16 hold 3 (the fertile span), and 17–27 hold -1.
		int c = 4;
		int size = 28;
		ArrayList<Integer> list = new ArrayList<Integer>(size);

		for (int i=0; i < size; i++) {
			if (i >= 0 && i < c) list.add(new Integer(2));
			else if (i >= c && i < 10) list.add(new Integer(-1));
			else if (i >= 10 && i < 17) list.add(new Integer(3));
			else 	list.add(new Integer(-1));
		}
		// Marks day 14, inside the fertile span, as ovulation (code 4).
		list.set(14, 4);
		
		return list;
		
    }
    
    @Override
    protected void onStop() {
		super.onStop();
    }
}
