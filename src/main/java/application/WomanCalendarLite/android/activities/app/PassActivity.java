/*
 * Acts as the entry gate in front of the tabbed calendar screen. It first checks that the screen
 * is wide enough and otherwise hands off to ExitActivity. When the password setting is off, it
 * goes straight to CalendarTabActivity. When it is on, the typed password, or the answer to the
 * secret question, must exactly match what PasswordClass returns before the tabs open. If setup
 * throws, the screen falls back to opening the tabs only when the password setting reads as off,
 * and otherwise just closes.
 */
package application.WomanCalendarLite.android.activities.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.settings.PasswordClass;

public class PassActivity extends Activity{

	/**
	 * Password input; it is assigned only when protection is on, and checkPassword reads it.
	 */
	EditText ed1;
	/**
	 * Source of the stored password, the secret question and its answer.
	 */
	PasswordClass passwordClass = new PasswordClass();
	Button security;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			// The width check runs before any layout is set, so narrow screens never see the
			// password form.
			if(!checkForMinWidth()){
				Intent intent = new Intent(this, ExitActivity.class);
				startActivity(intent);
				finish();
			}else{
				setContentView(R.layout.pass);
				SharedPreferences preferences = this.getSharedPreferences(Globals.SETTING_PR, Context.MODE_PRIVATE);
				boolean checkBoxEnabled = preferences.getBoolean(Globals.CHECKBOX3, false);
				// CHECKBOX3 defaults to false, so a missing setting means no password prompt.
				if(!checkBoxEnabled){
					startTabActivity();
				}else{            	
					ed1 = (EditText) findViewById(R.id.password);
					security = (Button) findViewById(R.id.security);            	
	
					Button okButton = (Button) findViewById(R.id.okButton);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A wrong password only shows a toast and keeps this screen open, so
							// the user can retry any number of times.
							if(checkPassword()){
								startTabActivity();
							}else{              			
								String message = PassActivity.this.getResources().getString(R.string.wrongPas);
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}
						}
					});
					security.setOnClickListener(new SecurityListener());
				}
			}
		}catch(Exception e){
			// Fallback for a failed setup: with the password off it skips ahead, otherwise it
			// closes rather than opening the tabs unchecked.
			if(!isPasswordEnabled()){
				startTabActivity();
			}else{
				finish();
			}
		}
	}	

	private boolean isPasswordEnabled(){
		try{
			SharedPreferences preferences = this.getSharedPreferences(Globals.SETTING_PR, Context.MODE_PRIVATE);
			return preferences.getBoolean(Globals.CHECKBOX3, false);
		}catch(Exception e){
			// A failed read counts as "enabled", so the caller closes instead of bypassing the
			// prompt.
			return true;
		}
	}

	boolean checkForMinWidth(){
		boolean result=false;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// Strict comparison: a width exactly equal to Globals.minWidth counts as too narrow.
		if (width>Globals.minWidth){
			result = true;
		}
		return result;		
	}
	boolean checkPassword(){
		boolean res = false;
		String pass1 = passwordClass.getPassword();
		String pass2 = ed1.getText().toString();
		// Exact, case-sensitive match with no trimming, so "1234 " does not match "1234".
		if(pass1.equals(pass2)){
			res = true;
		}
		return res;
	}  

	void startTabActivity(){
		Intent intent = new Intent(getApplicationContext(), CalendarTabActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the tabs does not return
		// to the prompt.
		finish();
	}	
	@Override
	protected void onStop() {
		super.onStop();
	}	

	/**
	 * Handles the security button by offering the secret-question recovery path.
	 */
	class SecurityListener implements View.OnClickListener {
		/**
		 * Kept as a field so the OK handler can dismiss the dialog before the tabs open.
		 */
		AlertDialog dialog;
		@Override
		public void onClick(View v) {
			createSecretQuestionDialog();
		}
		void createSecretQuestionDialog(){
			final  String sqAnswer = passwordClass.getSQAnswer();
			// An answer equal to DEFAULTKEY means none was set, so only a toast is shown and no
			// dialog opens.
			if(sqAnswer.equals(Globals.DEFAULTKEY)){
				String message = PassActivity.this.getResources().getString(R.string.sqMessage1);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}else{
				String sq = passwordClass.getSQ();
				AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();				
				/**for changing title */
				String s = PassActivity.this.getResources().getString(R.string.seqQ);				
				TextView tv = getTitleView();
				tv.setText(s);				
				builder.setCustomTitle(tv);				
				LayoutInflater inflater = getLayoutInflater();				
				View layout = inflater.inflate(R.layout.secret_question, null, true);     
				// This local field shadows the outer password field, and the answer is read from
				// the dialog's own input.
				final EditText ed1 = (EditText) layout.findViewById(R.id.weight_field);
				// The question is shown as a hint only when one is stored and not the default key.
				if(sq==null||sq.equals(Globals.DEFAULTKEY)){

				}else{
					ed1.setHint(sq);
				}
				builder.setView(layout);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String text= ed1.getText().toString();
						// The answer must match exactly. A wrong answer shows a toast, and the
						// button still closes the dialog.
						if(sqAnswer.equals(text)){
							if(dialog!=null)
								dialog.dismiss();
							startTabActivity();
						}else{
							String message = PassActivity.this.getResources().getString(R.string.sqMessage2);
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				});

				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);				
				dialog = builder.create();
				// The keyboard is requested only once the dialog is on screen, when the answer
				// field can take input.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						imm.showSoftInput(ed1, InputMethodManager.SHOW_IMPLICIT);
					}
				});
				dialog.show();
			}
		}
		TextView getTitleView(){
			TextView tv=new TextView(PassActivity.this);
			tv.setPadding(10, 10, 10, 10);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(20);
			tv.setTextColor(Color.GRAY);
			return tv;
		}
		AlertDialog.Builder createDialogAndSetParametersDependsFromSDK(){
			AlertDialog.Builder builder;
			int currentapiVersion = Build.VERSION.SDK_INT;
			// The themed Builder constructor only exists from Honeycomb on, so older devices get
			// the plain one.
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB){
				builder = new AlertDialog.Builder(PassActivity.this, R.style.MyAppTheme2);
			}else{
				builder = new AlertDialog.Builder(PassActivity.this);
			}
			return builder;
		}
	}
}
