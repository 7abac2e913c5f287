/*
 * Hosts the app's main screen as five tabs, each backed by its own activity. During creation it
 * builds the tabs, then runs the first-start check. It then either sets up and shows AdBuddiz ads,
 * with a delayed interstitial, or shows the Estimate dialog, depending on Globals.readAddState. On
 * first start it tries to restore saved data. If the FIRST_START flag is still set afterward, it
 * asks for cycle and menstruation lengths, checks them with the inner focus and text listeners,
 * saves them through SettingsAndParameters and clears the flag. The three messages those listeners
 * show are built in checkForFirstStart, before firstStart creates them.
 */
package application.WomanCalendarLite.android.activities.tabs;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.android.serialization.SaveRecoverState;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.other.Estimate;
import application.WomanCalendarLite.support.other.Log;
import application.WomanCalendarLite.support.settings.Days;
import application.WomanCalendarLite.support.settings.SettingsAndParameters;

import com.google.analytics.tracking.android.EasyTracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.AdBuddizLogLevel;

import java.util.Date;

@SuppressWarnings("deprecation")
public class CalendarTabActivity extends TabActivity{

	/**
	 * Static, so it holds the host of the most recently created instance and needs no reference to
	 * this activity.
	 */
	public static TabHost tabHost;
	TabSpec tabSpecPro;

	/**
	 * Created with the activity on the main thread, so delayed runnables posted here run on that
	 * thread.
	 */
	Handler handler=new Handler();
	/**
	 * Toast texts set in checkForFirstStart; the listeners read them, so they must be set before
	 * firstStart builds its dialog.
	 */
	String message1, message2, message3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Any exception during setup is caught and ignored, and the activity stays open with
		// whatever was built up to that point.
		try{
			setContentView(R.layout.root_tab);
			this.createTabs();
			this.checkForFirstStart();

			// With the ad state on, ads are configured and shown; with it off, the Estimate dialog
			// is shown instead.
			if(Globals.getInstance().readAddState()){				
				AdBuddiz.setLogLevel(AdBuddizLogLevel.Info); 
				AdBuddiz.setPublisherKey(Globals.AdBuddiz); 					
				AdBuddiz.setDelegate(new Delegate());							
				AdBuddiz.cacheAds(this);
				AdBuddiz.showAd(this); 	
				// Runs Globals.interstitialAd five seconds after creation, on the main thread.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Globals.interstitialAd();
					}
				}, 5000);


			}else{
				Estimate estimate = new Estimate(this);
				estimate.loadDialog();
			}
		}catch(Exception e){

		}
	}

	/**
	 * Every callback is empty; it only gives the SDK a delegate to call.
	 */
	class Delegate implements AdBuddizDelegate {
		public Delegate() {}

		@Override
		public void didCacheAd() {
			// Called when the Ad is cached
		}

		@Override
		public void didShowAd() {
			// Called when the Ad is actually shown to the user
		}

		@Override
		public void didFailToShowAd(AdBuddizError arg0) {
			// Called if we failed to show an Ad for some reason (see AdBuddizError enum)
		}

		@Override
		public void didClick() {
			// Called when the Ad is clicked
		}

		@Override
		public void didHideAd() {
			// Called when the Ad view has been hidden and the user goes back
		}
	}


	void checkForFirstStart(){
		SharedPreferences preferences = Globals.getInstance().getSharedPreferences();		
		String days = CalendarTabActivity.this.getResources().getString(R.string.days);
		// Each message ends in "<days text> " after a space and the number, for example "<msg1>
		// N<days> " with N the default cycle length.
		days = days + " ";
		message1 = this.getResources().getString(R.string.msg1);
		message1 = message1 +" "+String.valueOf(Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT);
		message1 = message1 + days;

		message2 = getResources().getString(R.string.msg2);		

		message3 = getResources().getString(R.string.msg3);
		message3 = message3 +" "+String.valueOf(Globals.MENSTRUATION_LENGTH_DEFAULT);
		message3 = message3 + days;

		// The flag defaults to true, so a fresh install with no stored flag counts as a first
		// start.
		boolean isFirstStart = preferences.getBoolean(Globals.FIRST_START, true);      	    
		if(isFirstStart){
			// Recovering data can restore a stored FIRST_START of false, so the flag is read
			// again, and the setup dialog appears only if it is still true.
			this.recoverData();
			isFirstStart = preferences.getBoolean(Globals.FIRST_START, true);      	    
		}
		if(isFirstStart){
			firstStart();
			Editor editor = preferences.edit();
			editor.putBoolean(Globals.FIRST_START, false);
			// commit writes synchronously, so the flag is stored before the method returns.
			editor.commit();      	       	
		}
	}
	void recoverData(){
		SaveRecoverState recoverState = new SaveRecoverState();
		recoverState.loadPreferencesFromFiles();
		Globals.getInstance().saveGlobalState();
		Globals.getInstance().readGlobalState(); 
		try {
			// Blocks the calling thread for half a second before checkForFirstStart reads the flag
			// again.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	void firstStart(){   		
		AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.first_settings, null, true);     

		final EditText ed1 = (EditText)layout.findViewById(R.id.cycleL);
		final EditText ed2 = (EditText)layout.findViewById(R.id.menstrL);

		ed1.setText(String.valueOf(Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT));
		ed2.setText(String.valueOf(Globals.MENSTRUATION_LENGTH_DEFAULT));

		// The cycle field is checked only on focus change, against MIN_DEFAULT..MAX_DEFAULT. The
		// menstruation field is checked against 1..10 both while typing and on focus change.
		ed1.setOnFocusChangeListener(new MyFocusChangeListener(Globals.MIN_DEFAULT, Globals.MAX_DEFAULT, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT, ed1, true)); 		
		ed2.addTextChangedListener(new MyTextWatcher(1, 10)); 
		ed2.setOnFocusChangeListener(new MyFocusChangeListener(1, 10, Globals.MENSTRUATION_LENGTH_DEFAULT, ed2, false));

		builder.setView(layout);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// If ed2 has focus, clearing it runs its focus listener, which resets an invalid
				// value before it is read below.
				ed2.clearFocus();
				int cl = Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT;
				int ml = Globals.MENSTRUATION_LENGTH_DEFAULT;
				// Defaults stand for any value not yet parsed. If ed1 holds "30" and ed2 is empty,
				// the second parse throws, so cl is 30 and ml keeps the default.
				try{
					cl = Integer.valueOf(ed1.getText().toString());
					ml = Integer.valueOf(ed2.getText().toString());
					// An out-of-range cycle length is replaced by the default with a toast. An
					// out-of-range menstruation length is replaced without one.
					if((cl<Globals.MIN_DEFAULT)||(cl>Globals.MAX_DEFAULT)){
						cl = Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT;
						Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
					}
					if((ml < 1) || (ml>10))
						ml = Globals.MENSTRUATION_LENGTH_DEFAULT;
				}catch(Exception e){
					Log.v("exception !!!");
				}
				SettingsAndParameters settingsAndParameters = Globals.getInstance().getSettingsAndParameters();
				Days cycleLength = settingsAndParameters.getCycleLength();
				cycleLength.setLength(cl);    	 
				settingsAndParameters.saveLengthCycle();
				Days menstrLength = settingsAndParameters.getMenstruationLength();
				menstrLength.setLength(ml);    	 
				settingsAndParameters.saveNumberValue(2);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();    	
	}
	AlertDialog.Builder createDialogAndSetParametersDependsFromSDK(){
		AlertDialog.Builder builder;
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(this, R.style.MyAppTheme2);
		}else{
			builder = new AlertDialog.Builder(this);
		}
		return builder;
	}

	void createTabs(){
		tabHost = this.getTabHost();
		TabSpec tabSpecCalendar = createCalendarTab(tabHost);
		TabSpec tabChart = createChartTab(tabHost);
		tabSpecPro = createProTab(tabHost);
		TabSpec tabSpecSettings = createSettingTab(tabHost);  
		TabSpec tabSpecInfo = createInfoTab(tabHost);  		

		// Tabs are added in the order Calendar, Pro, Chart, Info, Settings, which differs from the
		// creation order, and index 0 is Calendar.
		tabHost.addTab(tabSpecCalendar);
		tabHost.addTab(tabSpecPro);
		tabHost.addTab(tabChart);       
		tabHost.addTab(tabSpecInfo);
		tabHost.addTab(tabSpecSettings);  		
		tabHost.setCurrentTab(0);
	}
	TabSpec createInfoTab(TabHost tabHost){
		// The number picks the indicator layout in createTabView; 0 here selects the info layout.
		View view = createTabView(tabHost.getContext(), "",0);
		Intent intentInfo = new Intent().setClass(this, Info.class);
		TabSpec tabSpecInfo = tabHost.newTabSpec("Info")
				.setIndicator(view)
				.setContent(intentInfo);
		return tabSpecInfo;
	}
	TabSpec createSettingTab(TabHost tabHost){
		View view = createTabView(tabHost.getContext(), "",3);
		Intent intentSettings = new Intent().setClass(this, Settings.class);
		TabSpec tabSpecSettings = tabHost.newTabSpec("Settings")
				.setIndicator(view)
				.setContent(intentSettings);
		return tabSpecSettings;
	}
	TabSpec createChartTab(TabHost tabHost){
		View view = createTabView(tabHost.getContext(), "",4);
		Intent intentChart = new Intent().setClass(this, Chart.class);
		TabSpec tabSpecChart = tabHost.newTabSpec("Chart")
				.setIndicator(view)
				.setContent(intentChart);
		return tabSpecChart;
	}  
	TabSpec createProTab(TabHost tabHost){
		View view = createTabView(tabHost.getContext(), "",2);
		Intent intentPro = new Intent().setClass(this, Pro.class);
		TabSpec tabSpecPro = tabHost.newTabSpec("Pro")
				.setIndicator(view)
				.setContent(intentPro);
		return tabSpecPro;
	}   
	TabSpec createCalendarTab(TabHost tabHost){
		View view = createTabView(tabHost.getContext(), "",1);
		Date today = new Date();
		// Reuses this activity's own intent, so any extras it was launched with also reach the
		// calendar tab.
		Intent intentCalendar = this.getIntent();
		intentCalendar.setClass(this, CalendarView.class);
		Integer year = (today.getYear()+1900);
		// getYear counts from 1900 and getMonth is zero-based, with no padding, so the fifth of
		// March of year Y gives "Y-2-5".
		intentCalendar.putExtra("date",year.toString()+"-"+today.getMonth()+"-"+today.getDate());
		TabSpec tabSpecCalendar = tabHost.newTabSpec("Calendar")
				.setIndicator(view)
				.setContent(intentCalendar);
		return tabSpecCalendar;
	}  
	@Override
	public void onStart() {
		super.onStart();
		try{
			// Analytics start here and stop in onStop. Failures are only printed, so tracking
			// problems never stop the screen.
			EasyTracker.getInstance(this).activityStart(this);
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onStop() {
		super.onStop();
		try{
			EasyTracker.getInstance(this).activityStop(this);
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Maps the number to a layout: 0 info, 2 pro, 3 settings, 4 chart. Any other number, such as
	 * 1, keeps the calendar layout inflated first.
	 */
	private static View createTabView(final Context context, final String text, final int number) {
		View view = LayoutInflater.from(context).inflate(R.layout.calendar_tab, null);
		switch (number) {
		case 2:
			view = LayoutInflater.from(context).inflate(R.layout.pro_tab, null);    		
			break;
		case 3:
			view = LayoutInflater.from(context).inflate(R.layout.settings_tab, null);    		
			break;
		case 4:
			view = LayoutInflater.from(context).inflate(R.layout.chart_tab, null);    		
			break;	
		case 0:
			view = LayoutInflater.from(context).inflate(R.layout.info_tab, null);    		
			break;			
		default:
			break;
		}
		return view;
	}

	/**
	 * Only warns with message2 while typing; it never changes the text.
	 */
	class MyTextWatcher implements TextWatcher{
		int minimum, maximum;

		public MyTextWatcher(int min, int max){
			this.minimum = min;
			this.maximum = max;
		}
		@Override
		public void afterTextChanged(Editable s) {		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {    	 		
			String str = s.toString().trim();
			// An empty or blank field gives no warning, so the user can clear it before typing.
			if(str.length()==0){
				return;
			}
			try{
				// Parses the untrimmed text, so input with surrounding spaces such as " 5" throws
				// and shows the warning.
				int i = Integer.parseInt(s.toString());
				if((i<minimum)||(i>maximum)){      				
					Toast.makeText(getApplicationContext(), message2, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), message2, Toast.LENGTH_SHORT).show();
			}      		
		}				    	 
	}
	/**
	 * Resets the field to its default with a toast whenever the text is not an integer within
	 * min..max. It runs on every focus change, gaining or losing, since hasFocus is not checked.
	 */
	class MyFocusChangeListener implements View.OnFocusChangeListener{
		EditText editText1;
		int maximum, minimum, defaultValue; 
		String message;

		public MyFocusChangeListener(int min, int max, int defaultValue, EditText ed1, boolean isCycleLength){
			super();		
			this.editText1 = ed1;
			this.defaultValue=defaultValue;
			this.minimum = min;
			this.maximum = max;
			// The message is picked when the listener is built: message2 for the cycle field and
			// message3 for the menstruation field.
			if(isCycleLength){
				this.message = message2;
			}else{
				this.message = message3;
			}
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {     		
			String s = editText1.getText().toString();
			try{
				int i = Integer.parseInt(s);
				if((i<minimum)||(i>maximum)){
					editText1.setText(String.valueOf(defaultValue));
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception ee){
				editText1.setText(String.valueOf(defaultValue)); 
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show(); 
			}
		}
	}
}
