/*
 * Shows a summary of the current cycle: its length, the ovulation date, the start and end of the
 * fertile window, the next menstruation date and the days left. On each resume, a new
 * AnalysisForClock supplies one code per cycle day. getNumberOfDay turns the time since the stored
 * cycle start into a day index and keeps a copy of that start. setTitles then scans the codes and
 * steps that copy forward day by day to derive the dates. The help button opens a dialog listing
 * texts from a string array, each with an icon from a matching resource array.
 */
package application.WomanCalendarLite.android.activities.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.graphics.AnalysisForClock;
import application.WomanCalendarLite.support.graphics.MyImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Info extends Activity {
	/**
	 * Set by getListFromAnalysis on each resume; getNumberOfDay treats null as "no analysis yet"
	 * and returns -1, so the analysis must be created first.
	 */
	AnalysisForClock analysisForClock;
	FrameLayout fl;
	MyImageView myImageView;
	Drawable drawable;
	Typeface typeface = Globals.getTypeface1();
	TextView tv1, tv2, tv3, tv4, tv5, tv6;
	/**
	 * Static caches shared by all instances; zero means not read yet, so the first screen size
	 * read is kept for the life of the process.
	 */
	private static int size;
	private static int height;
	LinearLayout adLayout;
	/**
	 * Copy of the cycle start made by getNumberOfDay; setTitles advances it in place, so every
	 * setTitles call needs a fresh copy from getNumberOfDay just before it.
	 */
	Calendar startDay;
	TextView tvT1, tvT2, tvT3, tvT4, tvT5, tvT6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any failure while binding views is swallowed, which can leave view fields null;
		// setVisibility checks each one for null for that reason.
		try {
			setContentView(R.layout.info);
			setAdvertisement();
						
			drawable = getResources().getDrawable(R.drawable.clk);
			fl = (FrameLayout) findViewById(R.id.frame);
			tv1 = (TextView) findViewById(R.id.lengthC);
			tv2 = (TextView) findViewById(R.id.dateNO);
			tv3 = (TextView) findViewById(R.id.fertilePhase);
			tv6 = (TextView) findViewById(R.id.fertilePhase2);
			tv4 = (TextView) findViewById(R.id.menstruationDate);
			tv5 = (TextView) findViewById(R.id.daysLeft);
			
			tvT1 = (TextView) findViewById(R.id.lengthCV);
			tvT2 = (TextView) findViewById(R.id.dateNOV);
			tvT3 = (TextView) findViewById(R.id.fertilePhaseV);
			tvT4 = (TextView) findViewById(R.id.fertilePhase2V);
			tvT5 = (TextView) findViewById(R.id.menstruationDateV);
			tvT6 = (TextView) findViewById(R.id.daysLeftV);
			
			tv1.setTypeface(typeface);
			tv2.setTypeface(typeface);
			tv3.setTypeface(typeface);
			tv4.setTypeface(typeface);
			tv5.setTypeface(typeface);
			tv6.setTypeface(typeface);
			
			Button question = (Button) findViewById(R.id.question);
			question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createQuestionDialog();
				}
			});
		
		} catch (Exception e) {
		}		
	}
		
	void setAdvertisement() { 
        // A missing ad layout or banner is printed and ignored, so the rest of the screen still
        // loads.
        try {
        	adLayout = (LinearLayout) findViewById(R.id.ad);
        	adLayout.addView(Globals.getMyAdvertisement().getBanner2());			
        } catch (Exception e) {
			e.printStackTrace();
		}
        
	}	
	    
	ArrayList<Integer> getListFromAnalysis() {
		analysisForClock = new AnalysisForClock();
		return analysisForClock.getListOfDays();
	}	
	
	int getNumberOfDay() {
		// Stays -1 when there is no analysis, the start lies in the future, or reading the start
		// fails. Whole days come from truncating seconds divided by 86400; for example, 2.5 days
		// elapsed gives day index 2.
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

	public static int getWidth() {
     	
        if (size == 0) {
        	size = Globals.getInstance().getResources().getDisplayMetrics().widthPixels;
        }
        return size;
    }
	
	public static int getHeight() {
     	
        if (height == 0) {
        	height = Globals.getInstance().getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }
	  	
	@Override
	protected void onResume() {
		super.onResume();
				
		// The list must be built before getNumberOfDay runs, because that method depends on
		// analysisForClock being set.
		ArrayList<Integer> list = getListFromAnalysis();
		int numberOfDays = getNumberOfDay();
		
		setTitles(list, numberOfDays);
			
	}
	
	void setTitles(ArrayList<Integer> list, int numberOfDays) {
		
		if (list != null && list.size() != 0) {
			// Days left after today. For example, a 28-entry list on day index 10 gives 28 - 10 -
			// 1 = 17; on day index 28 or later the result is negative and every field is hidden. A
			// day index of -1 gives the full list size.
			int countNextMenstr = list.size() - numberOfDays - 1;	
			
			if (countNextMenstr >= 0) {	
				setVisibility(View.VISIBLE);
				
				String dn = getResources().getString(R.string.days);	
				int color = getResources().getColor(R.color.font1_color);	
				
				tvT1.setTypeface(Globals.getTypeface1());
				tvT1.setText(list.size() + " " + dn);
				tvT1.setTextColor(color);
				
				int f;
				int countOv = -1, countStartFertile = -1, countEndFertile = -1;
				boolean switcher1 = true;
				// Fertile start is the first code 3. Ovulation is the last code 4 seen before the
				// loop stops. Fertile end is the index just before the first -1 that follows the
				// fertile start, and the loop breaks there. Any index not found stays -1.
				for (int i=0; i<list.size(); i++) {			
					f = list.get(i);
					if (f == 3 && switcher1) {
						countStartFertile = i;
						switcher1 = false;
					}
					if (f == 4) {
						countOv = i;
					}
					if (!switcher1 && f == -1) {
						countEndFertile = i-1;
						break;
					}
				}
				
				Date startF = new Date();
				Date endF = new Date();
				Date ov = new Date();
				Date nextM = new Date();
				
				// startDay is advanced before the checks, so at step i it equals the start plus
				// i+1 days. Matching i == index-1 therefore yields the date of that list index,
				// and nextM is the start plus size days. An index of -1 never matches, so that
				// Date keeps the current moment it was created with.
				if (startDay != null) {
					int size = list.size(); 			
					for (int i=0; i<size; i++) {
						startDay.add(Calendar.DATE, 1);
						if (i == (countOv-1)) ov.setTime(startDay.getTime().getTime());
						if (i == (countStartFertile-1)) startF.setTime(startDay.getTime().getTime());
						if (i == (countEndFertile-1)) endF.setTime(startDay.getTime().getTime());
						if (i == (size-1)) nextM.setTime(startDay.getTime().getTime());
					}	
				}	
				
				tvT2.setTypeface(Globals.getTypeface1());
				tvT2.setText(MyImageView.dt.format(ov));
				tvT2.setTextColor(color);
				
				tvT3.setTypeface(Globals.getTypeface1());
				tvT3.setText(MyImageView.dt.format(startF));
				tvT3.setTextColor(color);
				
				tvT4.setTypeface(Globals.getTypeface1());
				tvT4.setText(MyImageView.dt.format(endF));
				tvT4.setTextColor(color);
				
				tvT5.setTypeface(Globals.getTypeface1());
				tvT5.setText(MyImageView.dt.format(nextM));
				tvT5.setTextColor(color);
				
				tvT6.setTypeface(Globals.getTypeface1());
				tvT6.setText(String.valueOf(countNextMenstr) + " " + dn);
				tvT6.setTextColor(color);
				
			} else  setVisibility(View.GONE);		
			
		} else  setVisibility(View.GONE);
		
	}
	
	void setVisibility(int visibility) {
		if (tv1 != null) tv1.setVisibility(visibility);
		if (tv2 != null) tv2.setVisibility(visibility);
		if (tv3 != null) tv3.setVisibility(visibility);
		if (tv4 != null) tv4.setVisibility(visibility);
		if (tv5 != null) tv5.setVisibility(visibility);
		if (tv6 != null) tv6.setVisibility(visibility);
		if (tvT1 != null) tvT1.setVisibility(visibility);
		if (tvT2 != null) tvT2.setVisibility(visibility);
		if (tvT3 != null) tvT3.setVisibility(visibility);
		if (tvT4 != null) tvT4.setVisibility(visibility);
		if (tvT5 != null) tvT5.setVisibility(visibility);
		if (tvT6 != null) tvT6.setVisibility(visibility);
	}
	

	
	@Override
    protected void onPause() {
		super.onPause();	
		fl.removeAllViews();
    }	 
	
	void createQuestionDialog() {        	
		AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();		
		
		Resources res = getResources();		
		String help = res.getString(R.string.help);		
		TextView tv = getTitleView(help);			
			
		createHelpDialog(builder, res, tv);	
	}
	
	TextView getTitleView(String string) {
		TextView tv = new TextView(this);
		tv.setText(string);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);	
		// The gray color set last is the one shown.
		tv.setTextColor(Color.GRAY);
		return tv;
	}
	
	void createHelpDialog(AlertDialog.Builder builder, Resources res, TextView tv) {
		// Each text is paired with the icon at the same position in the drawable array.
		String[] text_array = res.getStringArray(R.array.info_help_array);
		TypedArray icons_array = getResources().obtainTypedArray(R.array.info_help_drawable_array);
			
		setBuilderTitle(builder, tv);
		ListAdapter la = createHelpAdapter(text_array, icons_array, R.layout.help_item);
		String closeS = res.getString(R.string.close);
			
		builder.setPositiveButton(closeS, new DialogInterface.OnClickListener() {			   
		    public void onClick(DialogInterface dialogInterface, int i) {
		    	return;				    	
		    }
		});		
			
		// A null listener means tapping a list row does nothing; only the close button acts.
		builder.setAdapter(la, null);

		builder.create();	
			
		// Showing is skipped while the activity is finishing, so no window is opened for an
		// activity that is closing.
		if (!isFinishing()) builder.show();
	}

	ListAdapter createHelpAdapter(final String[] items, final TypedArray icons, final int listItem){
		
		ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), listItem, items) {
			// One inflater is created per adapter; the holder field is reassigned on every getView
			// call.
			final LayoutInflater inflater = (LayoutInflater) Info.this.getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	
		    	// New rows are inflated and their child views cached in a tag; recycled rows reuse
		    	// the cached views instead of searching again.
		    	if (convertView == null) {
		            convertView = inflater.inflate(listItem, null);
					
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				}
		    	else {
		    		holder = (ViewHolder) convertView.getTag();
				}		    	   

		    	holder.title.setText(items[position]);
		    	
		    	// An entry that is not a resource yields -1 and leaves the row's current image
		    	// unchanged.
		    	int res = icons.getResourceId(position, -1);
		    	if (res != -1) holder.icon.setImageResource(res);
		    	
				return convertView;
		    }

		    class ViewHolder {
				ImageView icon;
				TextView title;
			}
		};
		return adapter; 
	}
	
	void setBuilderTitle(AlertDialog.Builder builder, TextView tv) {
		builder.setCustomTitle(tv);
	}	
	
	AlertDialog.Builder createDialogAndSetParametersDependsFromSDK() {
		AlertDialog.Builder builder; 			
		
		// The constructor that takes a theme exists only from API 11, so older devices use the
		// default dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {			
			builder = new AlertDialog.Builder(this, R.style.MyAppTheme2);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		return builder;
	}
	
	@Override
    protected void onStop() {
		super.onStop();
    }
}
