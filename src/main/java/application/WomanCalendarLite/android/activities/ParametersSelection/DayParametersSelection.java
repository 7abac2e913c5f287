/*
 * Lets the user edit every parameter of one day and hands the result back to the calendar.
 * onCreate builds the map key from the date kept in Globals, wraps that entry in a new StateForDay
 * and links each row and button to a dialog. The dialogs change only the field day and then call
 * refreshGallery, so the icon row always shows the pending state. Nothing reaches the maps until
 * backToCalendar, the single exit for both the back button and the button, stores day under key
 * and starts the calendar again.
 */
package application.WomanCalendarLite.android.activities.ParametersSelection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.adapters.ImageAdapter;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.other.Sorter;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Edits every parameter of the day that the calendar put in Globals.setSelectedDate1. The changes
 * are made on a copy of the day, which goes into the maps and is saved when the user goes back to
 * the calendar.
 */
public class DayParametersSelection extends Activity {

    /**
     * Type codes passed from setRowListener to createChoiceDialog; they choose which parameter a
     * dialog edits and are never stored in the day.
     */
    static final int MENSTRUATION = 0, MOOD = 1, SYMPTOMS = 2;

    Globals globals;
    /**
     * Key of the edited day, made by the wrapper's generateString from the selected date;
     * backToCalendar stores day under it.
     */
    String key;
    /**
     * The pending day: the choice and note dialogs change its fields, and delete replaces the
     * whole object.
     */
    StateForDay day;
    Gallery gallery;
    /**
     * Replaced by every refreshGallery call.
     */
    ImageAdapter imageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_parameters_selection);
        globals = Globals.getInstance();

        // The date is left in Globals: the calendar started on the way back reads it to show
        // this day's month.
        Date date = globals.getSelectedDate1();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        key = globals.getWrapper().generateString(c);
        day = new StateForDay(globals.getWrapper().getGlobalMap().get(key));

        TextView title = (TextView) findViewById(R.id.date);
        title.setText(DateFormat.getLongDateFormat(this).format(date));

        gallery = (Gallery) findViewById(R.id.gallery2);
        // Shows the stored parameters before any edit is made.
        refreshGallery();

        setRowListener(R.id.flow, MENSTRUATION);
        setRowListener(R.id.mood, MOOD);
        setRowListener(R.id.sympthomes, SYMPTOMS);
        findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createNoteDialog();
            }
        });
        findViewById(R.id.deleteParameters).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createDeleteDialog();
            }
        });
        findViewById(R.id.backToCalendar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToCalendar();
            }
        });
    }

    /**
     * The type is final so that each row's listener keeps its own code and opens the matching
     * dialog.
     */
    void setRowListener(int id, final int type) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createChoiceDialog(type);
            }
        });
    }

    /**
     * A fresh adapter each time, as the calendar's gallery does, so no icon of the old values stays.
     */
    void refreshGallery() {
        imageAdapter = new ImageAdapter(this, gallery);
        gallery.setAdapter(imageAdapter);
        // initDay runs only when checkParametersForTrim(true) returns true; otherwise the new
        // adapter stays empty and the gallery shows no icons.
        if (day.checkParametersForTrim(true)) {
            imageAdapter.initDay(day);
        }
    }

    @Override
    public void onBackPressed() {
        backToCalendar();
    }

    void backToCalendar() {
        GlobalsCollectionWrapper wrapper = globals.getWrapper();
        // The global map feeds the calendar and Analysis, and the temp map holds the days that
        // Writer.save appends as its next chunk, so the day goes into both.
        wrapper.getGlobalMap().put(key, day);
        wrapper.getTempMap().put(key, day);
        globals.saveGlobalState();
        // The calendar comes back without the start-up advertisement.
        globals.setAddState(false);
        Intent intent = new Intent(getApplicationContext(), CalendarTabActivity.class);
        // If the calendar is already in the task, the activities above it are removed rather than
        // a second calendar being stacked; finish() then removes this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    AlertDialog.Builder createDialogAndSetParametersDependsFromSDK() {
        AlertDialog.Builder builder;
        // The constructor that takes a theme exists only from API 11, so older devices get the
        // default dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, R.style.MyAppTheme2);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        return builder;
    }

    /**
     * Menstruation rows keep the order of menstruation_array and allow one level or none (tapping
     * the checked row unchecks it); mood and symptom rows are alphabetical through their Sorter and
     * allow several. The day gets the checked rows' original indexes on Save.
     */
    void createChoiceDialog(final int type) {
        final String[] names;
        final int[] icons;
        final int[] indexes;
        int titleId;
        if (type == MENSTRUATION) {
            titleId = R.string.menstr;
            names = getResources().getStringArray(R.array.menstruation_array);
            TypedArray ta = getResources().obtainTypedArray(R.array.menstruation_drawable_array);
            icons = new int[names.length];
            indexes = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                // A missing drawable gives -1 instead of a resource id.
                icons[i] = ta.getResourceId(i, -1);
                indexes[i] = i;
            }
            // The ids are copied into icons first, so the TypedArray can be released here.
            ta.recycle();
        } else {
            titleId = type == MOOD ? R.string.mood : R.string.sympt;
            Sorter sorter = type == MOOD ? globals.getMoodSorter() : globals.getSymptomsSorter();
            names = sorter.getNames();
            icons = new int[names.length];
            indexes = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                icons[i] = sorter.getIcon(i);
                // The sorter maps a sorted row to the parameter's original index, so if it puts
                // original index 3 first, indexes[0] is 3 and checking the first row stores 3 in
                // the day.
                indexes[i] = sorter.getIndex(i);
            }
        }
        final boolean single = type == MENSTRUATION;
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            // A menstruation of -1 matches no row, so no row starts checked.
            if (type == MENSTRUATION) checked[i] = indexes[i] == day.getMenstruation();
            else if (type == MOOD) checked[i] = day.getMoods().contains(indexes[i]);
            else checked[i] = day.getSymptoms().contains(indexes[i]);
        }

        // The layout and the id of its button are chosen together, so the findViewById below finds
        // a button in either layout.
        final int listItem = single ? R.layout.list_item1 : R.layout.list_item2;
        final int buttonId = single ? R.id.radioB : R.id.check;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, listItem, names) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(listItem, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.title)).setText(names[position]);
                ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[position]);
                ((CompoundButton) convertView.findViewById(buttonId)).setChecked(checked[position]);
                // Set on every call: a recycled row may now stand for another position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Single mode, three rows, row 1 checked: tapping row 2 gives value true,
                        // clears all rows and checks row 2, while tapping row 1 gives value false
                        // and leaves every row unchecked. In multiple mode only the tapped row
                        // flips.
                        boolean value = !checked[position];
                        if (single) Arrays.fill(checked, false);
                        checked[position] = value;
                        // Redraws every row, so that buttons cleared by the fill show as
                        // unchecked.
                        notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };

        AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();
        builder.setTitle(titleId);
        // With no item listener, taps reach only the rows' own listeners, so the dialog stays open
        // until Save or Cancel.
        builder.setAdapter(adapter, null);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Values are collected in row order, so moods and symptoms are stored in the
                // sorter's order, not by index.
                ArrayList<Integer> values = new ArrayList<Integer>();
                for (int i = 0; i < names.length; i++) {
                    if (checked[i]) values.add(indexes[i]);
                }
                // -1 stands for no level, the value that the adapters test before showing a
                // menstruation icon.
                if (type == MENSTRUATION) day.setMenstruation(values.isEmpty() ? -1 : values.get(0));
                else if (type == MOOD) day.setMoods(values);
                else day.setSymptoms(values);
                refreshGallery();
            }
        });
        // Cancel drops the checked array, which belongs to this call only, so day stays as it was.
        builder.setNegativeButton(R.string.cancel, null);
        // Skips showing a dialog once the activity is finishing.
        if (!isFinishing())
            builder.show();
    }

    /**
     * Saving an empty (or blank) text clears the note.
     */
    void createNoteDialog() {
        View layout = getLayoutInflater().inflate(R.layout.note_layout, null);
        final EditText field = (EditText) layout.findViewById(R.id.note_field);
        // The field starts with the old text only when the day reports a note as set.
        if (day.isNoteSet()) field.setText(day.getNote());

        AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();
        builder.setTitle(R.string.note);
        builder.setView(layout);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String text = field.getText().toString();
                // Blankness is tested on the trimmed text, but the text is stored untrimmed.
                if (text.trim().length() == 0) {
                    day.setNote(null);
                    day.setNoteSet(false);
                } else {
                    day.setNote(text);
                    day.setNoteSet(true);
                }
                refreshGallery();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        if (!isFinishing())
            builder.show();
    }

    void createDeleteDialog() {
        AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();
        builder.setTitle(R.string.del_par);
        builder.setMessage(R.string.confirmDeletion);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The empty day reaches the maps only when backToCalendar runs, where it
                // overwrites the stored entry under key.
                day = new StateForDay();
                refreshGallery();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        if (!isFinishing())
            builder.show();
    }
}
