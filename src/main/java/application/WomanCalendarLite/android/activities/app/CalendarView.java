/*
 * Shows a month grid of cycle days and lets the user change month with buttons, swipes or a month
 * picker. A double tap on a day opens a quick dialog that marks or clears menstruation days. A
 * CalendarAdapter kept in Globals feeds both grids of a ViewFlipper; each month change asks that
 * adapter for the next or previous month, refreshes it and animates the flipper. The items map,
 * keyed by day strings, is rebuilt on the main-thread handler by merging the stored global map
 * with a generated prognosis map, then handed back to the adapter. Tapping a day fills a gallery
 * with that day's parameters. Quick-dialog edits go into the global and temp maps and are saved
 * through Globals.
 */
package application.WomanCalendarLite.android.activities.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import application.WomanCalendarLite.android.activities.ParametersSelection.DayParametersSelection;
import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.adapters.CalendarAdapter;
import application.WomanCalendarLite.support.adapters.ImageAdapter;
import application.WomanCalendarLite.support.adapters.MultiAdapter;
import application.WomanCalendarLite.support.calculation.Analysis;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.interfaces_and_superclasses.ButtonInterface;
import application.WomanCalendarLite.support.interfaces_and_superclasses.GalleryDialogInterface;
import application.WomanCalendarLite.support.interfaces_and_superclasses.ParameterInterface;
import application.WomanCalendarLite.support.model.Model2;
import application.WomanCalendarLite.support.other.FastButton;
import application.WomanCalendarLite.support.other.Log;
import application.WomanCalendarLite.support.parameters.AllParameters;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that is also its own gesture listener: the grids pass touches to the GestureDetector,
 * which reports flings here for month flips and double taps for the quick dialog.
 */
public class CalendarView extends Activity implements GestureDetector.OnGestureListener {

    public static final String curDateExtraMessage = "curDate";

    public GestureDetector detector;
    /**
     * Horizontal distance in pixels that a fling must cover before it flips the month.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Horizontal speed in pixels per second that a fling must exceed before it flips the month.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Start delay in milliseconds given to all four slide animations. setStartOffsetDefault drops
     * it to 0 from the second flip on.
     */
    private static final long STARTOFFSET = 100;

    public Handler handler;

    /**
     * Calendar whose month and year the title shows. onCreate sets it from the intent's date
     * extra.
     */
    public Calendar month;

    public Button btnStart;

    AlertDialog dialog;

    private ViewFlipper view;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    /**
     * Day states keyed by day string, as built by generateString or adapter.generateString.
     * fillItems clears and refills this map, and the quick dialog adds to it.
     */
    private HashMap<String, StateForDay> items = new HashMap<String, StateForDay>();

    /**
     * Day the quick dialog is editing. createFastDialog sets it, and saveDay stores it under
     * selectedKey.
     */
    StateForDay day;

    CalendarAdapter adapter;

    FastButton fb;

    /**
     * Whether the last tapped cell belongs to a neighbouring month. It decides how the day key is
     * built.
     */
    boolean isAnotherMonth;

    ParameterInterface inter;
    AllParameters allParameters;

    LinearLayout mainL;
    Globals globals;

    /**
     * Grid position of the last tapped or long-pressed cell; -1 until one is touched.
     */
    int selectedPosition = -1;
    int selectedDayNumber = -1;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * With isChangeOffset, lets only the first month flip keep the STARTOFFSET delay. See
     * setStartOffsetDefault.
     */
    boolean isFirstFlip = true;
    boolean isChangeOffset = false;
    Date selectedDate;
    TextView title;

    GridView gridview;
    GridView gridview0;
    String selectedKey;

    final Activity activity = this;


    /**
     * Cell that was highlighted last, and its background before the border was applied, so the
     * next tap can put that background back.
     */
    View oldTempView;
    Drawable oldDrawable;

    /**
     * Returns the live map itself, so callers that change it change what this screen shows.
     */
    public HashMap<String, StateForDay> getItems() {
        return items;
    }

    public Gallery gallery;
    public ImageAdapter imageAdapter;

    /**
     * Rebuilds items from the stored and prognosis maps, then hands them to the shared adapter. It
     * is posted to the handler, so it runs later on the main thread rather than inside the caller.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            // Work done per run of calendarUpdater.
            fillItems();

            // Push the rebuilt items to the adapter. It holds its own reference to them, so it
            // must be given the new contents and told to redraw.
            globals.getAdapter().setItems(items);
            globals.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_view);

        mainL = (LinearLayout) findViewById(R.id.mainll);

        detector = new GestureDetector(this, this);

        setFlipper();

        globals = Globals.getInstance();
        // Starts at today and is overwritten below from the selected date and then from the
        // intent.
        month = Calendar.getInstance();
        Date date = null;
        try {
            // A date left in Globals by the day-parameters screen is used once: its month is
            // applied and the slot is cleared, so a later launch does not reuse it.
            date = globals.getSelectedDate1();
            if (date != null) {

                month.set(Calendar.MONTH, date.getMonth());
                globals.setSelectedDate1(null);
            }
        } catch (Exception ex) {
            Log.v("exception is : " + ex.getMessage());
        }
        setTitle();
        // Sets year, month and day of month from the launching intent's date extra, so that extra
        // is required here.
        onNewIntent(getIntent());

        // Local adapter for the displayed month; it shadows the adapter field until setGridView
        // assigns that field from Globals.
        CalendarAdapter adapter = new CalendarAdapter(this, month);

        if (date != null) {

            adapter.setSelectedDate(date);
        }

        // Must be registered in Globals before setGridView and calendarUpdater, because both read
        // the adapter from there.
        globals.setAdapter(adapter);
        adapter.setAdapter(this);
        gallery = (Gallery) findViewById(R.id.gallery1);
        // Tells a tap on the gallery from a drag. Down starts a candidate tap, more than two move
        // events cancel it, and up on a candidate opens the GALLERY dialog when parameters are
        // present.
        gallery.setOnTouchListener(
                new View.OnTouchListener() {
                    int counter = 0;
                    boolean isCreateDialog;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // allParameters is only read on touch; baseSetGallery below creates it
                        // before any touch can arrive.
                        switch (event.getAction()) {
                            case (MotionEvent.ACTION_DOWN):
                                counter = 0;
                                isCreateDialog = true;
                                break;

                            case (MotionEvent.ACTION_MOVE):
                                counter++;
                                if (counter > 2)
                                    isCreateDialog = false;
                                break;
                            case (MotionEvent.ACTION_UP):
                                // When no dialog is shown, control falls through to default and
                                // false is returned, so the gallery still handles the event.
                                if (isCreateDialog && !allParameters.isEmpty()) {
                                    showDialog(GALLERY);
                                    return true;
                                }
                            default:
                                break;

                        }
                        return false;
                    }
                }
        );

        // Creates the gallery adapter and allParameters, and clears any shown parameters.
        baseSetGallery();


        gridview = (GridView) findViewById(R.id.gridview);
        gridview0 = (GridView) findViewById(R.id.gridview0);

        // Both flipper pages get the same adapter and the same listeners, so whichever page is
        // visible behaves alike.
        setGridView(gridview);
        setGridView(gridview0);

        handler = new Handler();
        // The first rebuild of items is skipped only when the intent carries refresh=false; a
        // missing extra counts as true.
        if (getIntent().getBooleanExtra("refresh", true)) {

            handler.post(calendarUpdater);
        }
        // mYear, mMonth and mDay start at today; the date picker overwrites them.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        setonButtonsListeners();

        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout1);
        // Stretches the header layout to the display width less 10 pixels.
        ll.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() - 10;
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.questionLayout);
        adapter.setLl(ll2);

        fb = new FastButton(this);


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rather than restoring state, this screen closes itself and starts the tab activity
        // again, which builds a fresh calendar.
        finish();
        Intent intent = new Intent(getApplicationContext(), CalendarTabActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Wires the previous and next month buttons, the home icon and the help button.
     */
    void setonButtonsListeners() {
        Button btnl = (Button) findViewById(R.id.prev_button);
        btnl.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        prevMonthLeafThrough();
                    }
                }
        );

        Button btnr = (Button) findViewById(R.id.next_button);
        btnr.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        nextMonthLeafThrough();

                    }
                }
        );
        final ImageView home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(homeListener);
        // Swaps the home icon to its pressed image on down and back on up. Returning false leaves
        // the click to homeListener.
        home.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            home.setImageResource(R.drawable.home_pressed);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            home.setImageResource(R.drawable.home);
                        }
                        return false;
                    }
                }
        );
        final Button question = (Button) findViewById(R.id.question);
        question.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {

                        createQuestionDialog();

                    }
                }
        );

    }

    /**
     * Builds a help dialog whose title is the help string and whose rows come from the help
     * arrays.
     */
    void createQuestionDialog() {
        AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();
        Resources res = getResources();

        String help = res.getString(R.string.help);

        TextView tv = getTitleView(help);
        createHelpDialog(builder, res, tv);
    }

    void createHelpDialog(AlertDialog.Builder builder, Resources res, TextView tv) {
        // Texts and icons are paired by index: row i shows text_array[i] with the i-th drawable of
        // the icon array.
        final String[] text_array = res.getStringArray(R.array.help_array);
        final int listItem = R.layout.help_item;

        final TypedArray icons_array = getResources().obtainTypedArray(R.array.help_drawable_array);

        setBuilderTitle(builder, tv);

        ListAdapter la = createHelpAdapter(text_array, icons_array, listItem);

        String closeS = res.getString(R.string.close);
        // Close has an empty handler; AlertDialog dismisses itself when a button is pressed.
        builder.setPositiveButton(closeS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // A null listener leaves the rows as display only.
        builder.setAdapter(la, null);

        builder.create();

        // Not shown once the activity is finishing, since there would be no live window to attach
        // to.
        if (!isFinishing())
            builder.show();

    }

    /**
     * Centred, padded title view with 20sp text; the later gray colour replaces the white.
     */
    TextView getTitleView(String string) {
        TextView tv = new TextView(this);
        tv.setText(string);
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    /**
     * Row adapter for the help list. It inflates listItem once per recycled view and caches the
     * icon and title views in a ViewHolder tag.
     */
    ListAdapter createHelpAdapter(final String[] items, final TypedArray icons, final int listItem) {
        ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(),
                listItem, items) {
            final LayoutInflater inflater = (LayoutInflater) CalendarView.this.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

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
                // getResourceId returns the -1 default when the entry is not a resource; the icon
                // is then left as inflated.
                int res = icons.getResourceId(position, -1);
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


    /**
     * Goes back to the current month. It resets the gallery and flip delay, moves the adapter's
     * current date to day 1, makes it the selected date, clears the selected cell, refreshes, and
     * animates as a backward flip.
     */
    private View.OnClickListener homeListener = new View.OnClickListener() {
        public void onClick(View v) {
            baseSetGallery();
            setStartOffsetDefault();
            CalendarAdapter adapter = globals.getAdapter();
            Date date = adapter.getCurrentDate();
            date.setDate(1);
            adapter.setSelectedDate(date);
            adapter.setDefaultSelectedPos();
            refreshCalendar();
            prevM();

        }
    };


    /**
     * Binds the month title. A click clears the gallery and opens the month picker; a press tints
     * the text until release.
     */
    void setTitle() {
        title = (TextView) findViewById(R.id.Month);
        String monthAndYear = getMonthAndYearString(month);
        title.setText(monthAndYear);
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                baseSetGallery();
                callDatePickerDialog();

            }
        });

        title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below keeps the click listener working after the colour change.
                int colorN = getResources().getColor(R.color.another_day_end_color);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    title.setTextColor(colorN);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    title.setTextColor(Color.WHITE);
                }
                return false;
            }
        });
    }

    /**
     * Builds a title such as the localized month name plus a four-digit year. The month name comes
     * from a string resource named "m" plus the zero-based month index, so index 4 looks up "m4".
     */
    public String getMonthAndYearString(Calendar c) {
        int month = c.getTime().getMonth();
        String monthId = "m" + month;
        String mT = getStringResourceByName(monthId);

        String dateFormat = "yyyy";

        CharSequence ts = DateFormat.format(dateFormat, c);
        String monthTitle = mT + " " + ts;

        return monthTitle;
    }

    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        // getIdentifier returns 0 when no such string exists, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }


    /**
     * Applies a date chosen in the picker: it clears the selected cell, stores the picked fields,
     * makes the date the adapter's selected date and refreshes the grid.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    globals.getAdapter().setDefaultSelectedPos();
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                    // Date's constructor takes years counted from 1900, so year - 1900 is passed,
                    // and the month is already zero-based like the picker's.
                    Date date = new Date(year - 1900, month, day);
                    globals.getAdapter().setSelectedDate(date);
                    refreshCalendar();
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    getMonthAndYearString(c);
                }

            };


    /**
     * Opens a year-and-month picker on the selected date's month, starting at day 1, with the day
     * field hidden so only month and year can be picked.
     */
    void callDatePickerDialog() {
        Date d = globals.getAdapter().getSelectedDate();
        final DatePickerDialog dpd = new DatePickerDialog(this, R.style.MyAppTheme,
                mDateSetListener,
                d.getYear() + 1900, d.getMonth(), 1
        );
        String language = getResources().getConfiguration().locale.getLanguage();

        try {

            // From Honeycomb on, the day field is found by the platform id "day" and hidden, and
            // the calendar view beside the spinners is turned off.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                int day_id = Resources.getSystem().getIdentifier("day", "id", "android");

                dpd.getDatePicker().findViewById(day_id).setVisibility(View.GONE);
                dpd.getDatePicker().setCalendarViewShown(false);
            } else {
                // On older platforms, reflection reaches the dialog's mDatePicker field and then
                // that picker's mDaySpinner or mDayPicker field.
                Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();

                for (Field datePickerDialogField : datePickerDialogFields) {
                    if (datePickerDialogField.getName().equals("mDatePicker")) {
                        datePickerDialogField.setAccessible(true);
                        DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                        Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();

                        for (Field datePickerField : datePickerFields) {
                            if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                                datePickerField.setAccessible(true);
                                Object dayPicker = datePickerField.get(datePicker);

                                // For the "ru" language the day field is only disabled and stays
                                // visible; for all other languages it is hidden.
                                if (language.equals("ru")) {
                                    ((View) dayPicker).setEnabled(false);

                                } else {
                                    ((View) dayPicker).setVisibility(View.GONE);
                                }


                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Any exception in the hiding step is swallowed above, so the picker still opens, with the
        // day field visible.
        dpd.show();

    }

    /**
     * Attaches the shared adapter and all listeners to one grid. A tap selects a day and shows its
     * parameters, a long press opens the day editor, and touches feed the gesture detector.
     */
    void setGridView(final GridView gridView) {
        // Also sets the adapter field that createFastDialog reads.
        adapter = globals.getAdapter();

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                selectedPosition = position;
                adapter.setSelectedPos(position);
                adapter.refreshDays();
                adapter.notifyDataSetChanged();
                int borderRes;
                // Put the previously highlighted cell's own background back before this cell is
                // highlighted.
                Globals.setDrawableDependsFromApi(oldTempView, oldDrawable);
                oldDrawable = v.getBackground();
                oldTempView = v;


                try {
                    // If the cell text does not parse, selectedDayNumber keeps its previous value.
                    selectedDayNumber = Integer.parseInt(adapter.days[position]);
                } catch (Exception ex) {
                }
                isAnotherMonth = adapter.checkForNotCurrentMoth(position, selectedDayNumber);

                // Border choice: bg3 for a day of another month, bg2 for today, bg1 for any other
                // day.
                if (isAnotherMonth)
                    borderRes = R.drawable.border_background3;
                else {
                    if (adapter.checkForCurrentDate(position))
                        borderRes = R.drawable.border_background2;
                    else
                        borderRes = R.drawable.border_background1;
                }
                v.setBackgroundResource(borderRes);

                setGallery(adapter, isAnotherMonth, position, selectedDayNumber);


            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the long-pressed date over through Globals.setSelectedDate1, which
                // onCreate reads and clears when this screen is built again. This screen finishes
                // after the editor starts.
                selectedPosition = position;
                Date d = globals.getAdapter().getDate(position);
                Intent intent = new Intent(getApplicationContext(), DayParametersSelection.class);
                globals.setSelectedDate1(d);
                activity.startActivity(intent);
                finish();
                return false;
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch records its position before the detector sees it, so onDoubleTap can
                // compare against the latest recorded point. Returning false lets the grid keep
                // handling taps and scrolls.
                oldX = event.getX();
                oldY = event.getY();
                detector.onTouchEvent(event);
                return false;
            }
        });
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                float dY = Math.abs(y - oldY);
                float dX = Math.abs(x - oldX);

                // The quick dialog opens only when the second tap lands within 50 pixels of the
                // last recorded touch on both axes.
                if (dY < 50 && dX < 50) {

                    createFastDialog();
                }

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    /**
     * Coordinates of the most recent grid touch event, written by the grid touch listener.
     */
    float oldX;
    float oldY;

    //creating fast dialog:
    void createFastDialog() {
        boolean flag = false;
        try {

            if (isAnotherMonth) {
                // For a cell of a neighbouring month, the adapter decides whether it is the
                // previous month, and the key is built from that.
                flag = adapter.checkForPrevMonth(selectedPosition,
                        selectedDayNumber);
            }
            selectedKey = adapter.generateString(
                    selectedPosition, isAnotherMonth, flag);

            Date selectedDate = globals.getAdapter().getDate(selectedPosition);
            Date currentDate = new Date();


            if (items.containsKey(selectedKey)) {
                day = items.get(selectedKey);
                // A stored day fills the gallery only when checkParametersForTrim(true) is true
                // for it.
                if (day.checkParametersForTrim(true)) {
                    imageAdapter.initDay(day);
                    allParameters.initDay(day);
                }


            } else {
                // Days without a state get an empty one in items, which saveDay later writes under
                // selectedKey.
                day = new StateForDay();
                items.put(selectedKey, day);
            }

            // For a future day that has no menstruation mark, only the imp1 toast is shown. Days
            // already marked, and past days, open the dialog.
            if ((selectedDate.getTime() > currentDate.getTime()) && (day.getMenstruation() == -1)) {

                String message = getResources().getString(R.string.imp1);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {

                AlertDialog.Builder builder = createDialogAndSetParametersDependsFromSDK();
                Resources res = getResources();
                TextView tv = getTitleView(res);

                createFastDialog(builder, res, tv);
            }
        } catch (Exception ex) {
            Log.v("exception --- !!!");
            ex.printStackTrace();
        }

    }

    /**
     * Writes the current day under selectedKey to both the global and the temp map, then persists
     * the global state.
     */
    void saveDay() {
        HashMap<String, StateForDay> events = Globals.getInstance().getWrapper().getGlobalMap();
        events.put(selectedKey, day);
        Globals.getInstance().getWrapper().getTempMap().put(selectedKey, day);
        Globals.getInstance().saveGlobalState();
    }

    /**
     * Shows the menstruation list. A day without menstruation (-1) gets the fast_array1 options,
     * which put marks; a marked day gets fast_array2, which removes them.
     */
    void createFastDialog(AlertDialog.Builder builder, Resources res, TextView tv) {
        final String[] temp_array;
        final boolean setMenstruation;


        final TypedArray icons_temp;

        if (day.getMenstruation() == -1) {
            temp_array = res.getStringArray(R.array.fast_array1);
            icons_temp = getResources().obtainTypedArray(R.array.fast_drawable_array1);
            setMenstruation = true;
        } else {
            temp_array = res.getStringArray(R.array.fast_array2);
            icons_temp = getResources().obtainTypedArray(R.array.fast_drawable_array2);
            setMenstruation = false;
        }
        setBuilderTitle(builder, tv);
        // The Close button exists only when allParameters has a menstruation parameter, and the
        // dialog is then not cancelable.
        setCloseButtons(builder, res, allParameters.getMenstruation());

        // setMenstruation is passed through to pick putMenu or deleteMenu when a row is clicked.
        ListAdapter lAdapter = createListAdapterWithRadio(temp_array, icons_temp, R.layout.list_item4, builder, setMenstruation);

        builder.setAdapter(lAdapter, null);

        dialog = builder.create();
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Adds a Close button that calls rollToOldState on the given parameter and makes the dialog
     * non-cancelable. With a null parameter the builder is left unchanged.
     */
    void setCloseButtons(AlertDialog.Builder builder, Resources res, final ButtonInterface inter) {
        if (inter != null) {
            String closeS = res.getString(R.string.close);
            builder.setCancelable(false)
                    .setPositiveButton(closeS, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            inter.rollToOldState();
                        }
                    });

        }
    }


    /**
     * Row adapter for the quick dialog. Clicking a row applies the put or delete action for that
     * row's position, redraws and saves, then closes the dialog.
     */
    ListAdapter createListAdapterWithRadio(final String[] items, final TypedArray icons, final int listItem,
                                           AlertDialog.Builder builder, final boolean setM) {
        // Stores the menstruation parameter in inter before the rows are built.
        inter = allParameters.getMenstruation();


        ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(),
                listItem, items) {
            final LayoutInflater inflater = (LayoutInflater) CalendarView.this.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            public View getView(final int position, View convertView,
                                ViewGroup parent) {

                if (convertView == null) {
                    convertView = inflater.inflate(listItem, null);

                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);

                    // The click listener is attached only when a row view is first inflated and
                    // captures that call's position.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            view.setBackgroundColor(Color.LTGRAY);
                            if (setM) {
                                putMenu(position);
                            } else {
                                deleteMenu(position);
                            }

                            // Redraws the grid and saves day under selectedKey after the
                            // menstruation change.
                            updateCalendar();

                            // The dialog is dismissed 300 ms later on a separate thread, so the
                            // grey click feedback stays visible briefly.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (dialog != null)
                                        dialog.dismiss();

                                }
                            }).start();

                        }
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(items[position]);

                // Unlike the help list, -1 from getResourceId is passed straight to
                // setImageResource here.
                holder.icon.setImageResource(icons.getResourceId(position, -1));

                return convertView;
            }

            class ViewHolder {
                ImageView icon;
                TextView title;
            }
        };
        return adapter;
    }

    //collects the selected day and the adjacent days that are marked with menstruation
    void setDaysWithMenstruation(ArrayList<Calendar> calendars) {
        Calendar curD = Analysis.generateCalendarFromString(selectedKey);
        calendars.add(curD);
        String dayString;
        boolean b;

        int i = 1;
        while (true) {
            Calendar c = (Calendar) curD.clone();
            c.add(Calendar.DATE, i++);
            dayString = generateString(c);
            b = items.containsKey(dayString) && items.get(dayString).getMenstruation() != -1;
            if (b)
                calendars.add(c);
            else break;
        }

        i = -1;
        while (true) {
            Calendar c = (Calendar) curD.clone();
            c.add(Calendar.DATE, i--);
            dayString = generateString(c);
            b = items.containsKey(dayString) && items.get(dayString).getMenstruation() != -1;
            if (b)
                calendars.add(c);
            else break;
        }
    }


    /**
     * Position 0 clears menstruation for the whole run around the selected day and saves each
     * changed day. Any other position clears only the selected day, which updateCalendar then
     * saves.
     */
    void deleteMenu(int position) {

        boolean b = false;
        if (position == 0) {
            ArrayList<Calendar> calendars = new ArrayList<Calendar>();
            setDaysWithMenstruation(calendars);

            for (Calendar cal : calendars) {
                String s = generateString(cal);
                b = fb.ifListContains(s);
                // Only days already present in items are changed; days with no state in the run
                // are skipped.
                if (items.containsKey(s)) {
                    StateForDay day1 = items.get(s);
                    day1.setMenstruation(-1);
                    Globals.getInstance().getWrapper().getGlobalMap().put(s, day1);
                    Globals.getInstance().getWrapper().getTempMap().put(s, day1);
                }
            }

            Globals.getInstance().saveGlobalState();
        } else {
            if (day != null) {
                day.setMenstruation(-1);

                b = fb.ifListContains(selectedKey);
            }
        }

        // FastButton visibility is refreshed after every delete, and the button is reset when b is
        // true.
        if (fb != null) {
            fb.setButtonVisibility();
            if (b) {
                fb.resetButton();
            }
        }


    }

    /**
     * Marks menstruation of type 3. Position 0 marks the selected day plus the following days up
     * to the stored length setting, so a length of 5 marks the selected day and the next 4. Any
     * other position marks only the selected day.
     */
    void putMenu(int position) {

        final int typeM = 3;

        if (position == 0) {
            ArrayList<Calendar> calendars = new ArrayList<Calendar>();

            Calendar curD = Analysis.generateCalendarFromString(selectedKey);
            calendars.add(curD);

            SharedPreferences set = getSharedPreferences(Globals.SETTING_PR, MODE_PRIVATE);
            // The length comes from shared preferences and falls back to
            // Globals.MENSTRUATION_LENGTH_DEFAULT. A count below 2 marks only the selected day.
            int count = set.getInt(Globals.LMENSTRUATION, Globals.MENSTRUATION_LENGTH_DEFAULT);

            for (int i = 1; i < count; i++) {
                Calendar c = (Calendar) curD.clone();
                c.add(Calendar.DATE, i);

                calendars.add(c);
            }
            for (Calendar cal : calendars)
                Log.v(" " + cal.getTime().toLocaleString());
            StateForDay day1;
            for (Calendar cal : calendars) {

                String s = generateString(cal);

                // Existing days lose their prognosis mark, since a marked day replaces the
                // prediction. Missing days get a new state in items.
                if (items.containsKey(s)) {
                    day1 = items.get(s);
                    day1.setPrognosis(-1);
                } else {
                    day1 = new StateForDay();
                    items.put(s, day1);
                }
                day1.setMenstruation(typeM);


                // Each marked day is written to both the global and the temp map, and all of them
                // are saved once after the loop.
                Globals.getInstance().getWrapper().getGlobalMap().put(s, day1);
                Globals.getInstance().getWrapper().getTempMap().put(s, day1);

            }

            Globals.getInstance().saveGlobalState();
        } else {
            // For the single-day case, saving is left to the saveDay call in updateCalendar.
            if (day != null) {
                day.setMenstruation(typeM);
                day.setPrognosis(-1);
            }
        }

    }

    /**
     * Clears the gallery and the selected cell, redraws, then saves day under selectedKey. The
     * save must come after the change so the edited state is what gets stored.
     */
    public void updateCalendar() {
        baseSetGallery();
        CalendarAdapter adapter = globals.getAdapter();
        adapter.setDefaultSelectedPos();
        refreshCalendar();
        saveDay();
    }

    /**
     * A new ImageAdapter is created on every call, while allParameters is created once and
     * afterwards only cleared.
     */
    void baseSetGallery() {

        imageAdapter = new ImageAdapter(this, gallery);
        gallery.setAdapter(imageAdapter);
        if (allParameters == null) {
            allParameters = new AllParameters(this, imageAdapter);
        }
        allParameters.clearAllParameters();


    }

    /**
     * Dialog id passed to showDialog and handled in onCreateDialog.
     */
    static final int GALLERY = 0;

    //Gallery
    void setGallery(CalendarAdapter adapter, boolean isAnotherMonth, int position, int dayNumber) {
        baseSetGallery();

        boolean flag = false;
        if (isAnotherMonth) {
            flag = adapter.checkForPrevMonth(position,
                    dayNumber);
        }
        String str = adapter.generateString(
                position, isAnotherMonth, flag);

        if (items.containsKey(str)) {
            StateForDay day = items.get(str);
            if (day.checkParametersForTrim(true)) {
                imageAdapter.initDay(day);
                allParameters.initDay(day);
            }
        }
    }

    /**
     * Slides the flipper to the other page from the right; nextM and prevM use mirrored
     * animations.
     */
    void nextM() {
        view.setInAnimation(slideLeftIn);
        view.setOutAnimation(slideLeftOut);
        view.showNext();
    }

    void prevM() {
        view.setInAnimation(slideRightIn);
        view.setOutAnimation(slideRightOut);
        view.showPrevious();
    }

    /**
     * Redraws the adapter's days at once and posts calendarUpdater, so items are rebuilt on a
     * later turn of the main loop. The title is then rewritten from month.
     */
    public void refreshCalendar() {


        globals.getAdapter().refreshDays();
        globals.getAdapter().notifyDataSetChanged();
        handler.post(calendarUpdater);
        title.setText(getMonthAndYearString(month));

    }


    /**
     * Order matters: offset first so the animation uses the right delay, then clear the gallery,
     * move the adapter's month, redraw, and animate last.
     */
    void nextMonthLeafThrough() {
        setStartOffsetDefault();
        baseSetGallery();
        globals.getAdapter().nextMonth();
        refreshCalendar();
        nextM();
    }

    void prevMonthLeafThrough() {
        setStartOffsetDefault();
        baseSetGallery();
        globals.getAdapter().prevMonth();
        refreshCalendar();
        prevM();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Expects the extra as year-month-day, such as Y-2-5, which sets MONTH index 2
        // (zero-based, as Calendar uses) and day 5.
        String[] date = intent.getStringExtra("date").split("-");

        month.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                Integer.parseInt(date[2]));

    }

    //flipper

    public void setFlipper() {
        view = (ViewFlipper) findViewById(R.id.flipper);
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_leftin);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_leftout);
        slideRightIn = AnimationUtils.loadAnimation(this,
                R.anim.slide_rightin);
        slideRightOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_rightout);
        setStartOffset(STARTOFFSET);
    }

    public void setStartOffset(long time) {
        slideLeftIn.setStartOffset(time);
        slideLeftOut.setStartOffset(time);
        slideRightIn.setStartOffset(time);
        slideRightOut.setStartOffset(time);

    }

    /**
     * First call: isChangeOffset is false, so the delay stays at STARTOFFSET, and isFirstFlip arms
     * isChangeOffset. Second call: the delay is set to 0 and stays 0, since both flags are now
     * false.
     */
    public void setStartOffsetDefault() {
        if (isChangeOffset) {
            setStartOffset(0);
            isChangeOffset = false;
        }
        if (isFirstFlip) {
            isChangeOffset = true;
            isFirstFlip = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        return super.onTouchEvent(me);
    }

    public boolean onDown(MotionEvent event) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    /**
     * Ignores flings that move more than 250 pixels vertically. A right-to-left fling over 120
     * pixels faster than 200 pixels per second shows the next month; the mirrored fling shows the
     * previous one.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (Math.abs(e1.getY() - e2.getY()) > 250) {
            return false;
        }
        if (view == null) {
            Toast.makeText(getApplicationContext(), "null", Toast.LENGTH_SHORT).show();
        } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            nextMonthLeafThrough();
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            prevMonthLeafThrough();
        }
        return false;
    }

    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    //items fill-------------------------------------
    private void fillItems() {


        items.clear();
        GlobalsCollectionWrapper wrapper = globals.getWrapper();
        HashMap<String, StateForDay> wrapperMap = wrapper.getGlobalMap();

        HashMap<String, StateForDay> map2 = wrapper.generatePrognosisMap();

        preparePrognosisMap(wrapperMap, map2);

        combineTwoMaps(wrapperMap, map2);
    }

    //Concatening Map with menstruation states and Map with prognosis dates
    //By basic map we use wrapperMap
    void combineTwoMaps(Map<String, StateForDay> wrapperMap, HashMap<String, StateForDay> map2) {

        items.putAll(wrapperMap);

        // Iterates a snapshot of the keys, so map2 can be written inside the loop.
        for (String key : new HashMap<String, StateForDay>(map2).keySet()) {

            if (wrapperMap.containsKey(key)) {
                StateForDay prDay = map2.get(key);

                StateForDay day = items.get(key);
                int m = day.getMenstruation();
                if (day.checkParametersForTrim(false)) {
                    StateForDay copyDay = new StateForDay(day, true);

                    map2.put(key, copyDay);

                    if (m == -1)
                        copyDay.setPrognosis(prDay.getPrognosis());

                }
            }
        }
        items.putAll(map2);
    }

    //it is used for test Analysis
    HashMap<String, StateForDay> generateTestMap(HashMap<String, StateForDay> wrapperMap) {
        HashMap<String, StateForDay> map2 = new HashMap<String, StateForDay>();
        Calendar c = Calendar.getInstance();
        Date d = new Date();
        c.setTime(d);
        // roll changes only the day of month, so near the month end the days wrap to day 1 of the
        // same month instead of moving into the next month.
        c.roll(Calendar.DAY_OF_MONTH, true);
        String st = generateString(c);
        StateForDay prognosisDay = new StateForDay(wrapperMap.get(st));
        prognosisDay.setPrognosis(0);
        map2.put(st, prognosisDay);

        c.roll(Calendar.DAY_OF_MONTH, true);
        st = generateString(c);
        prognosisDay = new StateForDay(wrapperMap.get(st));
        prognosisDay.setPrognosis(1);
        map2.put(st, prognosisDay);

        c.roll(Calendar.DAY_OF_MONTH, true);
        st = generateString(c);
        prognosisDay = new StateForDay(wrapperMap.get(st));
        prognosisDay.setPrognosis(2);
        map2.put(st, prognosisDay);

        c.roll(Calendar.DAY_OF_MONTH, true);
        st = generateString(c);
        prognosisDay = new StateForDay(wrapperMap.get(st));
        prognosisDay.setPrognosis(3);
        map2.put(st, prognosisDay);

        c.roll(Calendar.DAY_OF_MONTH, true);
        st = generateString(c);
        prognosisDay = new StateForDay(wrapperMap.get(st));
        prognosisDay.setPrognosis(4);
        map2.put(st, prognosisDay);
        return map2;
    }

    /**
     * Key is year, then a zero-padded zero-based month, then day unpadded: MONTH 2 and day 5 give
     * the year followed by 025, and MONTH 11 and day 9 give the year followed by 119.
     */
    public String generateString(Calendar calendarDate) {
        StringBuilder sb = new StringBuilder();
        int d = calendarDate.get(Calendar.DAY_OF_MONTH);
        int m = calendarDate.get(Calendar.MONTH);
        int y = calendarDate.get(Calendar.YEAR);
        sb.append(y);

        if (m < 10) sb.append("0");


        sb.append(m);

        sb.append(d);

        return
                sb.toString();
    }


    //putting note to the prognosis map (not calendar map) from map globalMap
    void preparePrognosisMap(HashMap<String, StateForDay> mainMap, HashMap<String, StateForDay> map2) {
        for (Map.Entry<String, StateForDay> entry :
                new HashMap<String, StateForDay>(map2).entrySet()) {
            if (mainMap.containsKey(entry.getKey())) {
                StateForDay day = mainMap.get(entry.getKey());

                StateForDay pDay = entry.getValue();
                pDay.setNote(day.getNote());
                pDay.setNoteSet(day.isNoteSet());
                //put the updated prognosis day back to the prognosis map
                map2.put(entry.getKey(), pDay);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        switch (id) {
            case GALLERY:
                builder = createDialogAndSetParametersDependsFromSDK();
                Resources res = getResources();
                TextView tv = getTitleView(res);
                createGalleryDescriptionDialog(builder, res, tv);
                break;

        }
        return null;
    }

    /**
     * From Honeycomb on, the builder takes the MyAppTheme2 dialog theme; older platforms use the
     * default theme.
     */
    AlertDialog.Builder createDialogAndSetParametersDependsFromSDK() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, R.style.MyAppTheme2);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        return builder;
    }

    /**
     * Same styling as getTitleView(String) but starts with empty text; callers set their own text
     * if they need one.
     */
    TextView getTitleView(Resources res) {
        String tl = "";
        TextView tv = new TextView(this);
        tv.setText(tl);
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setTextColor(Color.GRAY);

        return tv;
    }

    /**
     * Lists the selected day's parameters: a MultiAdapter over the models from allParameters,
     * shown in the selectedialog layout with a Close button.
     */
    void createGalleryDescriptionDialog(AlertDialog.Builder builder, Resources res, TextView tv) {
        String str = getString(R.string.selected);
        tv.setText(str);
        View view = getLayoutInflater().inflate(R.layout.selectedialog, null);


        builder.setView(view);

        ListView lv = (ListView) view.findViewById(R.id.multiList);

        ArrayAdapter<Model2> adapter = new
                MultiAdapter(this, getMultiModel(res));

        lv.setAdapter(adapter);


        String closeS = res.getString(R.string.close);
        setBuilderTitle(builder, tv);
        builder.setNeutralButton(closeS, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );

        AlertDialog ad = builder.create();
        ad.show();
    }

    void setBuilderTitle(AlertDialog.Builder builder, TextView tv) {
        builder.setCustomTitle(tv);
    }

    /**
     * Collects the display models from every parameter that allParameters offers for the gallery
     * dialog.
     */
    private List<Model2> getMultiModel(Resources r) {

        List<Model2> list = new ArrayList<Model2>();

        List<GalleryDialogInterface> listOfInterfaces = allParameters.getListForGalleryDialog();

        for (GalleryDialogInterface f : listOfInterfaces)
            fillListByParameter(list, f);
        return list;
    }

    void fillListByParameter(
            List<Model2> list, GalleryDialogInterface f) {

        // A parameter with no models adds nothing; otherwise its title divider comes first, then
        // its models.
        List<Model2> l = f.getModels();
        if (l.size() > 0) {
            list.add(f.getTitleDivider());
            list.addAll(f.getModels());
        }
    }

    /**
     * Adds or replaces a day in the items map that this screen displays.
     */
    public void putToItems(String s, StateForDay day) {
        if (items != null) {
            items.put(s, day);
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Another screen sets the refresh flag in Globals. It is cleared here, and the selected
        // date moves to day 1 of its month before the grid is refreshed.
        if (globals.isRefresh()) {
            globals.setRefresh(false);
            Date date = globals.getAdapter().getSelectedDate();
            date.setDate(1);

            globals.getAdapter().setSelectedDate(date);

            refreshCalendar();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            getMonthAndYearString(c);
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
    }
}
