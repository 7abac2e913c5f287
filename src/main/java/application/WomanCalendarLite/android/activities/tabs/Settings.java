/*
 * Runs the settings screen. It loads the stored mode, the cycle and period lengths and the
 * checkbox flags into views, and lets the user edit them through dialogs. Touching a row stores a
 * numeric row code in typeOfAction on ACTION_DOWN. The scroll view's listener turns that code into
 * a dialog on ACTION_UP, and the Save handler later reads the same code to decide what to store.
 * Each dialog button sets the code back to -1. Values live in the shared SettingsAndParameters
 * model and in PasswordClass, checkbox flags live in the SETTING_PR preferences, and reset or
 * history deletion go through yes/no dialogs.
 */
package application.WomanCalendarLite.android.activities.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.interfaces_and_superclasses.ParameterInterface;
import application.WomanCalendarLite.support.settings.Days;
import application.WomanCalendarLite.support.settings.PasswordClass;
import application.WomanCalendarLite.support.settings.SettingsAndParameters;

/**
 * Holds the views found in onCreate; every setup method must run after setContentView so that
 * findViewById can resolve them.
 */
public class Settings extends Activity {
	CheckBox check1;
	CheckBox check2;
	CheckBox check3;
	/**
	 * Preferences file named by Globals.SETTING_PR, opened in onCreate; it holds the three
	 * checkbox flags that onResume reads back.
	 */
	SharedPreferences sPref;
	PasswordClass passwordClass;
	/**
	 * Scratch reference that each row setup method reassigns, so after onCreate it only points at
	 * the last row that was wired.
	 */
	RelativeLayout relativeLayout;
	
	TextView modeView;
	TextView lengthC;
	TextView lengthM;
	TextView minLength;
	TextView maxLength;
	
	RelativeLayout relativeCheck1;
	RelativeLayout relativeCheck2;
	RelativeLayout relativeCheck3;
	RelativeLayout modeLayout;
	RelativeLayout changePassLayout;
	RelativeLayout changeSQuestionLayout;
	RelativeLayout themeLayout;

	/**
	 * Suffix made of a space and the localized days string, appended to every number shown; it
	 * must be set before the first setValueOnTextField call.
	 */
	String dStr;
	Resources res;
	SettingsAndParameters settingsAndParameters;
	/**
	 * Mode parameter last handed to the radio list adapter; row clicks in the mode picker report
	 * their position to it.
	 */
	ParameterInterface inter;
	ScrollView sw;
	/**
	 * Pending row code: 0 mode, 1 cycle length, 2 menstruation length, 3 minimum, 4 maximum, 5
	 * secret question, 6 password, 7 theme, 9 reset settings, 10 delete history, -1 none. It is
	 * set on touch down and read on touch up and by Save.
	 */
	int typeOfAction=-1;
	/**
	 * Taken from Globals when the activity object is constructed, before onCreate runs.
	 */
	Typeface typeface=Globals.getTypeface1();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setAdvertisment();
        res=getResources();
        passwordClass=new PasswordClass();
        sPref=getSharedPreferences(Globals.SETTING_PR, MODE_PRIVATE);
        settingsAndParameters=Globals.getInstance().getSettingsAndParameters();
        dStr=" "+res.getString(R.string.days);
        modeView= (TextView) findViewById(R.id.modeView);
        // The stored mode is used as an index into mode_array, so a value outside that array
        // throws here. The defaults below match the ones createDaysDialog gives each Days.
        setViewDependsMode(settingsAndParameters.getValueFromPref(Globals.MODE, Globals.SELECTED_MODE_BY_DEFAULT));
        lengthC=(TextView) findViewById(R.id.lengthCycle);
        // Each row starts from getValueFromPref with its key and the Globals default for that key,
        // then shows the number followed by dStr.
        setValueOnTextField(lengthC, settingsAndParameters.getValueFromPref(Globals.LCYCLE, Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT));
        lengthM=(TextView) findViewById(R.id.lengthMV);
        setValueOnTextField(lengthM, settingsAndParameters.getValueFromPref(Globals.LMENSTRUATION, Globals.MENSTRUATION_LENGTH_DEFAULT));
        minLength=(TextView) findViewById(R.id.minLengthV);
        setValueOnTextField(minLength, settingsAndParameters.getValueFromPref(Globals.MIN_LENGTH, Globals.MIN_DEFAULT));
        maxLength=(TextView) findViewById(R.id.maxLengthV);
        setValueOnTextField(maxLength, settingsAndParameters.getValueFromPref(Globals.MAX_LENGTH, Globals.MAX_DEFAULT));
        relativeCheck1=(RelativeLayout) findViewById(R.id.relativeRemindFertile);
        check1=(CheckBox) findViewById(R.id.checkRemindFertile);
        // The whole row works as the toggle: a click flips the box, commits the new flag at once
        // and passes it to the notification analysis.
        relativeCheck1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// b is the opposite of the current state, so a checked box becomes unchecked and
				// an unchecked one becomes checked.
				boolean b=true;
				if(check1.isChecked()) b=false;
				check1.setChecked(b);
				Editor ed=sPref.edit();
				ed.putBoolean(Globals.CHECKBOX1, b);
				ed.commit();
				setNotification1(b);
			}
		});
        relativeCheck2=(RelativeLayout) findViewById(R.id.relativeRemindOvulation);
        check2=(CheckBox) findViewById(R.id.checkRemindOvulation);
	    // Same toggle as the first row, for CHECKBOX2, reported through setNotification2.
	    relativeCheck2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean b=true;
				if(check2.isChecked()) b=false;
				check2.setChecked(b);
				Editor ed=sPref.edit();
				ed.putBoolean(Globals.CHECKBOX2, b);
				ed.commit();
				setNotification2(b);
			}
		});
	    relativeCheck3=(RelativeLayout) findViewById(R.id.relativeUsePassword);
        check3=(CheckBox) findViewById(R.id.usePasswordCheck);
	    relativeCheck3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean b=true;
				if(check3.isChecked()) b=false;
				// Turning protection on with no password yet opens the password dialog. The dialog
				// waits for the user, so the box and the preference are set to true first, and the
				// dialog's cancel rule turns both off again if no password ends up stored.
				if(b&&!passwordClass.isSetPassword()) createChangePasswordDialog();
				check3.setChecked(b);
				Editor ed=sPref.edit();
				ed.putBoolean(Globals.CHECKBOX3, b);
				ed.commit();
				
			}
		});
	    // Wires the scroll view listener and the row listeners before any touch can arrive; the
	    // rows only record a code, and the scroll view opens the dialog.
	    setScrollView();
	    setModeDialog();
	    setCycleLengthDialog();
	    setMenstruationLenthDialog();
	    setMinCycleLengthDialog();
	    setMaxCycleLengthDialog();
	    setChangeSecretQuestionDialog();
	    setChangePasswordDialog();
	    setResetSettingsDialog();
	    setResetHistoryDialog();
	    
        Button question =(Button) this.findViewById(R.id.question);
        // Help opens straight from a click and does not use the row-code path.
        question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createQuestionDialog();
			}
		});
        setTypeFace();
	}
	/**
	 * Adds banner 4 from the shared advertisement object to the ad container; any exception is
	 * printed and the screen carries on without the banner.
	 */
	void setAdvertisment(){
		try{
		LinearLayout adLayout=(LinearLayout) findViewById(R.id.ad);
		adLayout.addView(Globals.getMyAdvertisement().getBanner4());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	
	}
	/**
	 * Applies the Globals typeface to the five value views and to each fixed label.
	 */
	void setTypeFace(){
		modeView.setTypeface(typeface);
		lengthC.setTypeface(typeface);
		lengthM.setTypeface(typeface);
		minLength.setTypeface(typeface);
		maxLength.setTypeface(typeface);
		((TextView)findViewById(R.id.tmode)).setTypeface(typeface);
		((TextView)findViewById(R.id.lengthC)).setTypeface(typeface);
		((TextView)findViewById(R.id.lengthC)).setTypeface(typeface);
		((TextView)findViewById(R.id.lengthM)).setTypeface(typeface);
		((TextView)findViewById(R.id.minLength)).setTypeface(typeface);
		((TextView)findViewById(R.id.maxLength)).setTypeface(typeface);
		((TextView)findViewById(R.id.remindFP)).setTypeface(typeface);
		((TextView)findViewById(R.id.changeSQ)).setTypeface(typeface);
		((TextView)findViewById(R.id.changePS)).setTypeface(typeface);
		((TextView)findViewById(R.id.settingsByDefault)).setTypeface(typeface);
		((TextView)findViewById(R.id.deleteAll)).setTypeface(typeface);
		((TextView)findViewById(R.id.remindNM)).setTypeface(typeface);
		((TextView)findViewById(R.id.usePS)).setTypeface(typeface);
	}
	/**
	 * Restores a checkbox from preferences, leaving it unchecked when the key is absent.
	 */
	void getCheckBoxState(String nameOfCheckBox, CheckBox checkBox){
		boolean b=sPref.getBoolean(nameOfCheckBox, false);
		checkBox.setChecked(b);
	}
	void setNotification1(boolean b){
		Globals.getInstance().getNotificationAnalysis().setCheckBox1Changed(b);
	}
	void setNotification2(boolean b){
		Globals.getInstance().getNotificationAnalysis().setCheckBox2Changed(b);
	}

	/**
	 * Redraws all five rows from the model's current parameters rather than from preferences;
	 * resetSettings calls this after resetting the model.
	 */
	void updateTextFields(){
		int mode=settingsAndParameters.getMode().getCheckPosition();
		int lc=settingsAndParameters.getCycleLength().getParameter();
		int lm=settingsAndParameters.getMenstruationLength().getParameter();
		int min=settingsAndParameters.getMinCycleLength().getParameter();
		int max=settingsAndParameters.getMaxCycleLength().getParameter();
		setViewDependsMode(mode);
		setValueOnTextField(lengthC, lc);
		setValueOnTextField(lengthM, lm);
		setValueOnTextField(minLength, min);
		setValueOnTextField(maxLength, max);
		setValueOnTextField(lengthC, settingsAndParameters.getCycleLength().getParameter());
	}
	/**
	 * Like every row setup method, this only sets typeOfAction on ACTION_DOWN and returns false.
	 * The gesture is not consumed here, so its later events reach the scroll view's listener,
	 * which opens the dialog.
	 */
	void setChangeSecretQuestionDialog(){
		changeSQuestionLayout=(RelativeLayout) findViewById(R.id.changeSecretQuestionLayout);
		changeSQuestionLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=5;}
				return false;
			}
		});
	}
	/**
	 * Code 6: the password dialog.
	 */
	void setChangePasswordDialog(){
		changePassLayout=(RelativeLayout) findViewById(R.id.changePasswordLayout);
		changePassLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=6;}
				return false;
			}
		});
	}
	/**
	 * Code 0: the mode picker.
	 */
	void setModeDialog(){
		modeLayout=(RelativeLayout) findViewById(R.id.mode);
		modeLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=0;}
				return false;
			}
		});
	}
	// The dialog chosen on ACTION_DOWN opens on ACTION_UP unless the list was scrolled in between
	void setScrollView(){
		sw=(ScrollView) findViewById(R.id.scroll);
		sw.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any scrolling motion cancels the pending row, so dragging the list from a row
				// opens nothing.
				if(event.getAction()==MotionEvent.ACTION_MOVE)typeOfAction=-1;
				// On lift the code picks the dialog. typeOfAction is left unchanged here because
				// the Save handlers read it afterwards.
				if(event.getAction()==MotionEvent.ACTION_UP){
					switch(typeOfAction){
					case 0:
						createModeDialog();
						break;
					case 5:
						createChangeSecretQuestionDialog();
						break;
					case 6:
						createChangePasswordDialog();
						break;
					case 7:
						createThemeDialog();
						break;
					case 9:
						createResetSettingsDialog();
						break;
					case 10:
						createResetHistoryDialog();
						break;
						// Codes 1 to 4 and -1 land here. createDaysDialog opens a number dialog
						// for 1 to 4 and returns at once for any other code, so a lift with no
						// pending row does nothing.
						default:
							createDaysDialog(typeOfAction);
					}
						
					
				}
				return false;
			}
		});
	}
		/**
		 * Code 4, maximum cycle length; like the other setters it stores its row in the shared
		 * relativeLayout field.
		 */
		void setMaxCycleLengthDialog(){
			relativeLayout=(RelativeLayout) findViewById(R.id.maxL);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=4;}
					return false;
				}
			});
		}
		/**
		 * Code 3, minimum cycle length.
		 */
		void setMinCycleLengthDialog(){
			relativeLayout=(RelativeLayout) findViewById(R.id.minL);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=3;}
					return false;
				}
			});
		}	
		/**
		 * Code 2, menstruation length.
		 */
		void setMenstruationLenthDialog(){
			relativeLayout=(RelativeLayout) findViewById(R.id.lengthMenstr);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=2;}
					return false;
				}
			});
		}
		/**
		 * Code 1, cycle length.
		 */
		void setCycleLengthDialog(){
			relativeLayout=(RelativeLayout) findViewById(R.id.setLengthOfCycle);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=1;}
					return false;
				}
			});
		}
		/**
		 * Code 9, the reset-settings confirmation.
		 */
		void setResetSettingsDialog(){
			relativeLayout=(RelativeLayout) findViewById(R.id.rSettingsByDefault);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=9;}
					return false;
				}
			});
		}
		/**
		 * Code 10, the delete-history confirmation.
		 */
		void setResetHistoryDialog(){
			relativeLayout=(RelativeLayout) findViewById(R.id.rDeleteAll);
			relativeLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN) {typeOfAction=10;}
					return false;
				}
			});
		}
		
		/**
		 * Theme picker built the same way as the mode picker: a custom title, Close and Save
		 * buttons and the list_item3 row layout.
		 */
		void createThemeDialog(){
			 Builder builder2=createDialogAndSetParametersDependsFromSDK();
			 String t=res.getString(R.string.theme);
			 TextView tv=getTitleView();
			 
			 tv.setText(t);
			 String[] theme_array=res.getStringArray(R.array.theme_array);
			 TypedArray icons_theme=getResources().obtainTypedArray(R.array.theme_drawable_array);
			 builder2.setCustomTitle(tv);
			 setCloseButtons(builder2);
			 ListAdapter lAdapter=createListAdapterWithRadio(theme_array, icons_theme, R.layout.list_item3, 7);
			 builder2.setAdapter(lAdapter, null);
			 builder2.create();
			 // The show step is skipped once the activity is finishing.
			 if(!isFinishing()){
			     builder2.show();
			 }
		}
		
		
		/**
		 * Mode picker: a radio list of mode_array entries with icons from mode_drawable_array. The
		 * choice is held in the mode parameter and stored only when Save calls saveMode.
		 */
		void createModeDialog(){
			Builder builder2=createDialogAndSetParametersDependsFromSDK();
			String t=res.getString(R.string.mode);
			TextView tv=getTitleView();
			tv.setText(t);
			String[] mode_array=res.getStringArray(R.array.mode_array);
			TypedArray icons_mode=getResources().obtainTypedArray(R.array.mode_drawable_array);
			builder2.setCustomTitle(tv);
		    setCloseButtons(builder2);
			// Number 0 selects the mode branch in createListAdapterWithRadio.
			ListAdapter lAdapter=createListAdapterWithRadio(mode_array, icons_mode, R.layout.list_item3, 0);
			// No item listener is passed; each row's own click listener records the choice.
			builder2.setAdapter(lAdapter, null);
			builder2.create();
			if(!isFinishing()){
			    builder2.show();
			}
		}
		
		/**
		 * Confirmation for resetting settings; passing true makes setCloseButtons2 run
		 * resetSettings on yes.
		 */
		void createResetSettingsDialog(){
			Builder builder2=createDialogAndSetParametersDependsFromSDK();
			String t=res.getString(R.string.reset_settings_title);
			TextView tv=getTitleView();
			tv.setText(t);
			builder2.setCustomTitle(tv);
			t=res.getString(R.string.reset_settings_question);
			builder2.setMessage(t);
			setCloseButtons2(builder2,true);
			builder2.create();
			if(!isFinishing()){
			    builder2.show();
			}
			
		}
		 
		/**
		 * Password editor that reuses the secret-question layout with its second field and second
		 * title hidden. It is opened from the code-6 row and from the password checkbox when no
		 * password is set.
		 */
		void createChangePasswordDialog(){
			  Builder builder=createDialogAndSetParametersDependsFromSDK();
			  LayoutInflater inflater = getLayoutInflater();
			  View layout = inflater.inflate(R.layout.change_secret_question, null, true);
			  TextView t1=(TextView) layout.findViewById(R.id.title1);
			  // Days.isLowApi was just set by createDialogAndSetParametersDependsFromSDK, so this
			  // check must stay after that call; on older platforms the title gets months_color.
			  if(Days.isLowApi)t1.setTextColor(getResources().getColor(R.color.months_color));
			  final EditText ed1=(EditText) layout.findViewById(R.id.edit1);
			  EditText ed2=(EditText) layout.findViewById(R.id.edit2);
			  ed2.setVisibility(View.GONE);
			  String pass=passwordClass.getPassword();
			  // The field stays empty when the stored password equals Globals.DEFAULTKEY and is
			  // prefilled with the stored password otherwise.
			  if(!pass.equals(Globals.DEFAULTKEY))ed1.setText(pass);
				
			TextView tv1=(TextView) layout.findViewById(R.id.title1);
			TextView tv2=(TextView) layout.findViewById(R.id.title2);
			String title1=res.getString(R.string.enter_pass);
			tv1.setText(title1);
			tv2.setVisibility(View.GONE);
			String t=res.getString(R.string.change_password);
			TextView tv=getTitleView();
			tv.setText(t);
			builder.setCustomTitle(tv);
			builder.setView(layout);
			
			String save=res.getString(R.string.save);
			String cancel=res.getString(R.string.cancel);
			// Cancel sits on the positive button and Save on the negative one. Cancelling, by the
			// button or by Back, while no password exists turns protection off both on screen and
			// in preferences.
			final DialogInterface.OnClickListener cancelListener=
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(!passwordClass.isSetPassword()){
							 check3.setChecked(false);
							 SharedPreferences sPref1=getSharedPreferences(Globals.SETTING_PR, MODE_PRIVATE);
							 Editor ed2=sPref1.edit();
							 ed2.putBoolean(Globals.CHECKBOX3, false);
							 ed2.commit();
							}
						typeOfAction=-1;
					}
				};
			builder.setPositiveButton(cancel, cancelListener);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancelListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

		    builder.setNegativeButton(save,
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {		
				// The field text is handed to PasswordClass as typed, including empty text.
				String s=ed1.getText().toString();
				passwordClass.setPassword(s);
				    // Saving text that still leaves no password turns protection off on screen and
				    // in preferences, by Cancel's own rule.
				    cancelListener.onClick(dialog, id);
				}
			    });
		     final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 // The dialog is built here instead of through the builder's show() so that the show
			 // listener can be attached before it appears.
			 final AlertDialog dialog=builder.create();
			 dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			 @Override
			    public void onShow(DialogInterface dialog) {
			        // Asks for the soft keyboard on the password field as soon as the dialog
			        // appears.
			        imm.showSoftInput(ed1, InputMethodManager.SHOW_IMPLICIT);
			   }
			 });
			 if(!isFinishing()){
			     dialog.show();
			 }
		}
		
		/**
		 * Secret-question editor: the first field holds the question and the second the answer,
		 * each prefilled unless its stored value equals Globals.DEFAULTKEY.
		 */
		void createChangeSecretQuestionDialog(){
			  Builder builder=createDialogAndSetParametersDependsFromSDK();
			  LayoutInflater inflater = getLayoutInflater();
			  View layout = inflater.inflate(R.layout.change_secret_question, null, true);
			  TextView title1=(TextView) layout.findViewById(R.id.title1);
			  TextView title2=(TextView) layout.findViewById(R.id.title2);
			  // Relies on isLowApi, which the builder call above has just set.
			  if(Days.isLowApi){
				  int color=getResources().getColor(R.color.months_color);
				  title1.setTextColor(color);
				  title2.setTextColor(color);
			  }
			  final EditText ed1=(EditText) layout.findViewById(R.id.edit1);
			  final EditText ed2=(EditText) layout.findViewById(R.id.edit2);
			  
			  String sq=passwordClass.getSQ(),answer=passwordClass.getSQAnswer();
			  if(!sq.equals(Globals.DEFAULTKEY))ed1.setText(sq);
			  if(!answer.equals(Globals.DEFAULTKEY))ed2.setText(answer);
			  String t=res.getString(R.string.change_s_q);
			  TextView tv=getTitleView();
			  tv.setText(t);
			  builder.setCustomTitle(tv);
			  builder.setView(layout);
			  
			  String save=res.getString(R.string.save);
			  String cancel=res.getString(R.string.cancel);
				// As in the password dialog, Cancel sits on the positive button and Save on the
				// negative one.
				builder.setPositiveButton(cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
					        typeOfAction=-1;
						}
					});
				// Back skips the buttons, so it clears the pending row code here.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						typeOfAction=-1;
					}
				});

			    builder.setNegativeButton(save,
				    new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String s1 = ed1.getText().toString();
						String answer1 = ed2.getText().toString();
						// Question and answer are saved together, both exactly as typed.
						passwordClass.setSQ(s1);
						passwordClass.setSQAnswer(answer1);
						typeOfAction=-1;
					}
				    });
			     final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				 final AlertDialog dialog=builder.create();
				 dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				 @Override
				    public void onShow(DialogInterface dialog) {
				        imm.showSoftInput(ed1, InputMethodManager.SHOW_IMPLICIT);
				   }
				 });
				 if(!isFinishing()){
				     dialog.show();
				 }
			}
		/**
		 * Confirmation for deleting history; passing false makes setCloseButtons2 call
		 * removeAllTheHistory on yes.
		 */
		void createResetHistoryDialog(){
			Builder builder2=createDialogAndSetParametersDependsFromSDK();
			String t=res.getString(R.string.reset_history_title);
			TextView tv=getTitleView();
			tv.setText(t);
			builder2.setCustomTitle(tv);
			t=res.getString(R.string.reset_history_question);
			builder2.setMessage(t);
			setCloseButtons2(builder2,false);
			builder2.create();
			if(!isFinishing()){
			    builder2.show();
			}
			
		}
		/**
		 * Builds the radio list for a picker. Number 0 builds it around the mode parameter; for
		 * any other number the adapter stays null.
		 */
		ListAdapter createListAdapterWithRadio(final String[] items,final TypedArray icons,final int listItem,int number){
			ListAdapter adapter = null;
			switch(number){
			case 0:{
				inter=settingsAndParameters.getMode();
				// Radios left from an earlier opening are dropped from the parameter's list before
				// the new rows register, so the list only tracks radios of this dialog.
				inter.clearList();
				// Read once when the dialog opens; it sets the starting radio state, with -1
				// meaning none is checked.
				final int chPos=inter.getCheckPosition();
				 adapter = new ArrayAdapter<String>(getApplicationContext(), listItem, items) {
					final LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					ViewHolder holder;
					RadioButton rb;
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						 // A new row is inflated, registered with the parameter and given a click
						 // listener; a recycled row only has its text and icon refreshed through
						 // the holder.
						 if (convertView == null) {	
							convertView = inflater.inflate(listItem, null);
							holder = new ViewHolder();
							holder.icon = (ImageView) convertView.findViewById(R.id.icon);
							holder.title = (TextView) convertView.findViewById(R.id.title);
							rb = (RadioButton) convertView.findViewById(R.id.radioB);
							// On Honeycomb and later the radio gets the custom background
							// drawable.
							if((rb != null)&&(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)) {
							    rb.setBackgroundResource(R.drawable.mybuttonbackground);
							 }
							 inter.addInList(rb);
							 // For example, with chPos 2 only the row created for position 2
							 // starts checked.
							 if(chPos==position&&chPos!=-1) rb.setChecked(true);
		                     convertView.setOnClickListener(new OnClickListener(){
							 @Override
							 public void onClick(View v) {
								 // Records the tapped position on the parameter; nothing is stored
								 // until the Save button is pressed.
								 inter.setCheckPosition(position);
							}});
                                          convertView.setTag(holder);
									} 
						 else {		
							 holder = (ViewHolder) convertView.getTag();
						}
							holder.title.setText(items[position]);
							holder.icon.setImageResource(icons.getResourceId(position, -1));
						   return convertView;
					}
							
						   class ViewHolder {
								ImageView icon;
								TextView title;
							}	   
					}; 

				break;
			}
			}
			return adapter;
		}
		/**
		 * Yes/No pair for the two destructive dialogs. No is the positive button and only clears
		 * the code; Yes is the negative button and performs the action.
		 */
		void setCloseButtons2(Builder builder,final boolean isResetSettings){
			String yes=res.getString(R.string.yes);
			String no=res.getString(R.string.no);
			builder.setPositiveButton(no, //"NO"
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						typeOfAction=-1;
					}
				});
			builder.setNegativeButton(yes, //"YES"
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(isResetSettings){
							// Committing the password flag as off here keeps the preference in
							// line with resetSettings, which unchecks the box and clears
							// PasswordClass.
							Editor ed=sPref.edit();
							ed.putBoolean(Globals.CHECKBOX3, false);
							ed.commit();
							resetSettings();
							
						}
						else{
							removeAllTheHistory();
							
						}
						typeOfAction=-1;
					}
				});
		}
		/**
		 * Deletes all history: clears the in-memory map, sets the refresh flag in Globals and
		 * overwrites both saved strings in MAP_PR with empty ones, committed synchronously.
		 */
		void removeAllTheHistory(){
			Globals.getInstance().getWrapper().getGlobalMap().clear();
			Globals.getInstance().setRefresh(true);
			SharedPreferences sPref1=getSharedPreferences(Globals.MAP_PR, MODE_PRIVATE);
			Editor ed=sPref1.edit();
			ed.putString(Globals.SAVED_DATA, "");
			ed.putString(Globals.SAVED_MAIN, "");
			ed.commit();
		}
		/**
		 * Unchecks the password box if it exists, clears the password data, resets the model and
		 * then redraws the five rows. The order matters because updateTextFields reads the model
		 * after the reset.
		 */
		void resetSettings(){
			if(check3!=null) check3.setChecked(false);
			passwordClass.resetVariables();
			settingsAndParameters.resetAllValues();
			updateTextFields();
		}
		/**
		 * Close/Save pair for the pickers and number dialogs. setCancelable(false) blocks Back and
		 * outside taps, so the dialog only closes through a button that sets typeOfAction back to
		 * -1.
		 */
		void setCloseButtons(Builder builder){
			String saveS=res.getString(R.string.save);
			String closeS=res.getString(R.string.close);
			 builder.setCancelable(false)
			.setPositiveButton(closeS, //"CLOSE"
		            new DialogInterface.OnClickListener() {
		               @Override
						public void onClick(DialogInterface dialog, int id) {
		            	   typeOfAction=-1;
		            	   
		               }
		           })
		    .setNegativeButton(saveS, //"SAVE"
		            new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
								// Save reads typeOfAction before the next line clears it, so these
								// two steps must keep their order.
								saveValueDependsFromType();
								typeOfAction=-1;
							}
		               });
		}
		/**
		 * Stores the value of the open dialog according to typeOfAction and redraws its row with
		 * the value the save call returns.
		 */
		void saveValueDependsFromType(){
			  switch(typeOfAction){
			  case 0:
				  // saveMode returns the stored mode index, which then indexes mode_array for the
				  // row text.
				  int m=settingsAndParameters.saveMode();
				  setViewDependsMode(m);
				  break;
			  case 1:
				  {
					  int m1=settingsAndParameters.saveLengthCycle();
					  setValueOnTextField(lengthC, m1);
					  break;
				  }
			  case 2:
				  {
					 // Menstruation, minimum and maximum share saveNumberValue, keyed by the row
					 // code 2, 3 or 4.
					 int m1=settingsAndParameters.saveNumberValue(typeOfAction);
					  setValueOnTextField(lengthM, m1);
					  break;
				  }
			  case 3:
				  {
					  int m1=settingsAndParameters.saveNumberValue(typeOfAction);
					  setValueOnTextField(minLength, m1);
					  // After a bound is saved, the cycle-length row is also redrawn from the
					  // model so it shows the value the model now holds.
					  setValueOnTextField(lengthC, settingsAndParameters.getCycleLength().getParameter());
					  break;
				  }
			  case 4:
				  {
					  int m1=settingsAndParameters.saveNumberValue(typeOfAction);
					  setValueOnTextField(maxLength, m1);
					  setValueOnTextField(lengthC, settingsAndParameters.getCycleLength().getParameter());
					  break;
				  }
			  }//refresh notifications
			 // Runs after every save, whichever case matched.
			 Globals.getInstance().getNotificationAnalysis().refreshNotifications();
		}
		    void setValueOnTextField(TextView textView, int value){
		    		// For example, value 5 becomes "5" followed by dStr, which is a space and the
		    		// localized days string.
		    		textView.setText(value+dStr);
		    }
		    /**
		     * mode indexes mode_array directly, so it must lie between 0 and the array length
		     * minus one; the entry is shown in lower case.
		     */
		    void setViewDependsMode(int mode){
		    	String[] mode_array=res.getStringArray(R.array.mode_array);
		    	String t=mode_array[mode];
		    	modeView.setText(t.toLowerCase());
		    }
			    /**
			     * Opens the number dialog for codes 1 to 4, pairing each code with its Days
			     * parameter and Globals default; any other code returns without a dialog.
			     */
			    void createDaysDialog(int typeOfParameter){
		        	
			
		            int defaultV;
		            Days cl;
		            switch(typeOfParameter){
		            case 1:
		            	cl=settingsAndParameters.getCycleLength();
		            	defaultV=Globals.SELECTED_LENGTH_CYCLE_BY_DEFAULT;
		    		    break;
		            case 2:
		            	cl=settingsAndParameters.getMenstruationLength();
		            	defaultV=Globals.MENSTRUATION_LENGTH_DEFAULT;
		       		    break;
		            case 3:
		            	cl=settingsAndParameters.getMinCycleLength();
		            	defaultV=Globals.MIN_DEFAULT;
		       		    break;
		            case 4:
		            	cl=settingsAndParameters.getMaxCycleLength();
		            	defaultV=Globals.MAX_DEFAULT;
		       		    break;
		       		    default : return;
		            }

		        	  Builder builder=createDialogAndSetParametersDependsFromSDK();//SDK version
		        	  String t;
		        	  // Code 2 uses R.string.slm for the title; codes 1, 3 and 4 share
		        	  // R.string.slc.
		        	  if(typeOfAction==2) t=res.getString(R.string.slm);
		        	  else t=res.getString(R.string.slc);
		        	  TextView tv=getTitleView();
		        	  tv.setText(t);
		        	  final InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        	  LayoutInflater inflater = getLayoutInflater();
		        	  View layout = inflater.inflate
		        	          (R.layout.cycle_layout,
		        	                  (ViewGroup) findViewById(R.id.tempL), true);
		        	  final EditText editText=(EditText) layout.findViewById(R.id.weight_field);
		        	  final ImageButton plusB=(ImageButton) layout.findViewById(R.id.plus_temp);
		        	  ImageButton minusB=(ImageButton) layout.findViewById(R.id.minus_temp);
		        	  
		        	  // Binds the edit field, the plus and minus buttons and the default value to
		        	  // the Days parameter for this dialog.
		        	  cl.setViews(editText, plusB, minusB, defaultV);
		        	  
		        	  builder.setCustomTitle(tv);
		        	  builder.setView(layout);
		        	  setCloseButtons(builder);
		        	  // The plus and minus buttons get their selector drawables only on Honeycomb
		        	  // and later.
		        	  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			        		Drawable minus=getResources().getDrawable(R.drawable.bminus_selector);
			        		Drawable plus=getResources().getDrawable(R.drawable.bplus_selector);
			        		plusB.setImageDrawable(plus);
			        		minusB.setImageDrawable(minus);
		        	  }
		        	 final AlertDialog dialog=builder.create();
		        	 dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        	 @Override
		        	    public void onShow(DialogInterface dialog) {
		        	        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		        	   }
		        	 });
		        	 if(!isFinishing()){
		        	     dialog.show();
		        	 }
		        }
			    
			    /**
			     * Blank title view that callers fill with setText. The second setTextColor call
			     * wins, so the text is gray, 20 sp and centred with 10 px padding.
			     */
			    TextView getTitleView(){
			    	String tl="";
			    	 TextView title = new TextView(this);
			    	 title.setText(tl);
			    	 title.setPadding(10, 10, 10, 10); 
			    	 title.setGravity(Gravity.CENTER);
			    	 title.setTextColor(Color.WHITE);
			    	 title.setTextSize(20);
			    	 title.setTextColor(Color.GRAY);
			    	 return title;
			    }

				/**
				 * Creates the dialog builder for the running platform, themed with MyAppTheme2 on
				 * Honeycomb and later. It records the result in the static Days.isLowApi, which
				 * later dialog code reads.
				 */
				Builder createDialogAndSetParametersDependsFromSDK() {
		    	Builder builder;
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
							 builder=new AlertDialog.Builder(this, R.style.MyAppTheme2);
							
							Days.isLowApi=false;
						}
						else {
						 builder= new AlertDialog.Builder(this);
						 Days.isLowApi=true;
						}
						return builder;
			    }
					/**
					 * Help dialog with a localized title built by the text-taking getTitleView.
					 */
					void createQuestionDialog(){
						Builder builder=createDialogAndSetParametersDependsFromSDK();
						Resources res=getResources();
						String help=res.getString(R.string.help);
						TextView tv=getTitleView(help);
						createHelpDialog(builder, res, tv);
					}
				    /**
				     * Same styling as getTitleView(), with the title text set here.
				     */
				    TextView getTitleView(String string) {
				    	 TextView title = new TextView(this);
				    	 title.setText(string);
				    	 title.setPadding(10, 10, 10, 10); 
				    	 title.setGravity(Gravity.CENTER);
				    	 title.setTextColor(Color.WHITE);
				    	 title.setTextSize(20);
				    	 title.setTextColor(Color.GRAY);
						return title;
					}
					 /**
					  * Fills the help dialog with a list of settings_help_array texts and their
					  * icons; the Close button only dismisses it.
					  */
					 void createHelpDialog(Builder builder,Resources res,TextView tv){
			    	String[] text_array=res.getStringArray(R.array.settings_help_array);
			    	TypedArray icons_array=getResources().obtainTypedArray(R.array.settings_help_drawable_array);
			    	setBuilderTitle(builder, tv);
			    	ListAdapter la=createHelpAdapter(text_array, icons_array, R.layout.help_item);
			    	 String closeS=res.getString(R.string.close);
			    	 builder.setPositiveButton(closeS,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					} );
				    builder.setAdapter(la, null);
				    builder.create();
				    if(!isFinishing()){
				        builder.show();
				    }
				}
					ListAdapter createHelpAdapter(final String[] items,final TypedArray icons,final int listItem){
						final LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
						 ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), listItem, items) {
						ViewHolder holder;
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							 if (convertView == null) {	
									convertView = inflater.inflate(listItem, null);
									holder = new ViewHolder();
									holder.icon = (ImageView) convertView.findViewById(R.id.icon);
									holder.title = (TextView) convertView.findViewById(R.id.title);
										convertView.setTag(holder);
									} else {		
										 holder = (ViewHolder) convertView.getTag();
									}
							holder.title.setText(items[position]);
							// When the icon array has no resource at this position, the row keeps
							// whatever image the layout or a recycled row already had.
							int res=icons.getResourceId(position, -1);
							 if (res != -1) {
							 holder.icon.setImageResource(res);
							 }
						   return convertView;
						}
								
							   class ViewHolder {
									ImageView icon;
									TextView title;
								}	   
						};
				        return adapter;
				    }

					@Override
					protected void onResume() {
						super.onResume();
						getCheckBoxState(Globals.CHECKBOX1,check1);
						getCheckBoxState(Globals.CHECKBOX2,check2);
						getCheckBoxState(Globals.CHECKBOX3,check3);
					}
					 void setBuilderTitle(Builder builder,TextView tv){
						builder.setCustomTitle(tv);
					}

					@Override
					protected void onStop() {
						super.onStop();
					}
					
}
