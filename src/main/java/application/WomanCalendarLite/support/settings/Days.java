package application.WomanCalendarLite.support.settings;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * A number of days with its range. setViews binds it to a dialog: plus and minus step the text of
 * the field, and the text becomes the value only when it is read on save.
 */
public class Days {
	/**
	 * Set by Settings before each dialog: true where dialogs have no theme (before API 11).
	 */
	public static boolean isLowApi=false;
	int length;
	int min;
	int max;
	int defaultValue;
	EditText field;

	public Days(int length,int min,int max){
		this.length=length;
		this.min=min;
		this.max=max;
		defaultValue=length;
	}
	/**
	 * A value set directly replaces whatever a dialog's field still holds.
	 */
	public void setLength(int length){
		this.length=length;
		field=null;
	}
	public int getParameter(){
		return length;
	}
	public void setViews(EditText editText,ImageButton plus,ImageButton minus,int defaultV){
		field=editText;
		defaultValue=defaultV;
		field.setText(String.valueOf(length));
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
	}
	void step(int d){
		int value=parseField()+d;
		if(value<min) value=min;
		if(value>max) value=max;
		field.setText(String.valueOf(value));
		field.setSelection(field.getText().length());
	}
	int parseField(){
		try{
			return Integer.parseInt(field.getText().toString().trim());
		}
		catch(NumberFormatException e){
			return defaultValue;
		}
	}
	/**
	 * Takes the typed text as the value (the default when it is not a number) if a dialog is
	 * bound, and returns the value.
	 */
	int readValue(){
		if(field!=null){
			length=parseField();
			field=null;
		}
		return length;
	}
}
