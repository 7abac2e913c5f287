/*
 * Shows the date picker layout and reads the Date that the launching intent carries as a
 * serialized extra under the calendar view's current-date key.
 */
package application.WomanCalendarLite.android.activities.app;

import android.app.Activity;
import android.os.Bundle;

import application.WomanCalendarLite.ocean.R;

import java.util.Date;

public class DatePickerActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.datepicker_layout);    
		Date curDate = (Date)this.getIntent().getSerializableExtra(CalendarView.curDateExtraMessage);
    }
}
