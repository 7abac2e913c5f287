/*
 * Holds the application-wide state for the calendar: one instance registered in onCreate and
 * reached statically through getInstance, the preference keys and defaults other classes share,
 * and lazily built helpers such as sorters, typeface, settings and location. At start-up onCreate
 * builds one GlobalsCollectionWrapper and hands it, with the "map" preferences, to a Writer, a
 * Reader and a ResourceOptimization, so all three work on the same in-memory map. readGlobalState
 * fills that map before the optimizer runs on a background thread. Interstitial ads go through
 * getRequest, getAdvertisement and displayInterstitial, which share the static interstitial and
 * adRequest fields.
 */
package application.WomanCalendarLite.android.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import application.WomanCalendarLite.android.serialization.Reader;
import application.WomanCalendarLite.android.serialization.ResourceOptimization;
import application.WomanCalendarLite.android.serialization.Writer;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.adapters.CalendarAdapter;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.notification.NotificationAnalysis;
import application.WomanCalendarLite.support.other.MyAdvertisement;
import application.WomanCalendarLite.support.other.MyLocation;
import application.WomanCalendarLite.support.other.MyLocationListener;
import application.WomanCalendarLite.support.other.Sorter;
import application.WomanCalendarLite.support.settings.SettingsAndParameters;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class Globals extends Application {
    public static final String DEFAULTKEY="-1";
    public static final String SQ = "SQ";
    public static final String SQAnswer = "SQAnswer";

    public static final String FIRST_START = "FIRST_START";
    public static final String LCYCLE="LENGTHCYCLE";
    public static final String LMENSTRUATION="LMENSTRUATION";
    public static final String MODE = "CALCULATION MODE";
    public static final String CHECKBOX1="CHECKBOX1",CHECKBOX2="CHECKBOX2",CHECKBOX3="CHECKBOX3";
    public static final String MIN_LENGTH="MIN_LENGTH",MAX_LENGTH="MAX_LENGTH";
    public static final String PASSWORD="PASSWORD";
    public static final String SAVED_DATA="saved_text";
    public static final String loadAd = "loadAdvertisement";
    public static final String notificatioName = "notificationName";
    /**
     * Name of the private preferences file that holds the calendar map; SETTING_PR names the
     * separate settings file.
     */
    public static final String MAP_PR="map";
    public static final String SETTING_PR="setting preferences";
    public static final String ENDKEY="ENDKEY";
    private static final String FILENAME="map.db";
    public static final String STARTKEY="STARTKEY";
    public static final int SELECTED_MODE_BY_DEFAULT=1;
    public static final int SELECTED_LENGTH_CYCLE_BY_DEFAULT=28;
    public static final int MIN_DEFAULT=18,MAX_DEFAULT=45,MENSTRUATION_LENGTH_DEFAULT=4;
    public static final int MAX_MENSTR_LENGTH=9;
    public static final boolean CHECKBOX_DEFAULT=false;

    /**
     * Separator between JSON chunks inside the SAVED_DATA and SAVED_MAIN strings; Reader also uses
     * it as the default value, so a missing key reads as exactly this string.
     */
    public static final String DIVIDER = "<~>";
    public static final String  SAVED_MAIN = "saved_text2";

    public static final int NOTIFY1_ID=101;
    public static final int NOTIFY2_ID=102;

    public static final String estimateLink = "https://play.google.com/store/apps/details?id=application.WomanCalendarLite.ocean";
    public static final String estimateData = "estimateData";

    //advertisement
    public static final String buyLink = "https://play.google.com/store/apps/details?id=application.WomanCalendar.ocean";
    public static final String globalAdvertisement = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String bannerAdId1 = "YOUR_BANNER_AD_UNIT_ID_1";
    public static final String bannerAdId2 = "YOUR_BANNER_AD_UNIT_ID_2";
    public static final String bannerAdId3 = "YOUR_BANNER_AD_UNIT_ID_3";
    public static final String bannerAdId4 = "YOUR_BANNER_AD_UNIT_ID_4";
    public static final int minWidth = 320;

    public static final String AdBuddiz = "YOUR_ADBUDDIZ_PUBLISHER_KEY";

    //basic variables
    public static final boolean isRecoverData = true;
    public static final boolean isLiteVersion = true;

    private static Typeface typeface1;
    /**
     * Read once when the class is loaded; setDrawableDependsFromApi compares it against API
     * levels.
     */
    public static int sdk = Build.VERSION.SDK_INT;

    /**
     * Built in onCreate over the same wrapper and preferences as the reader and writer;
     * readGlobalState runs it off the calling thread.
     */
    ResourceOptimization optimizer;





    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    public static MyAdvertisement myAdvertisement;
    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public Date getSelectedDate1() {
        return selectedDate1;
    }

    public void setSelectedDate1(Date selectedDate1) {
        this.selectedDate1 = selectedDate1;
    }

    private boolean isRefresh;
    public GlobalsCollectionWrapper getWrapper() {
       return  wrapper;
    }
    public NotificationAnalysis getNotificationAnalysis() {
        return notificationAnalysis;
    }

    private Date selectedDate1 ;

    /**
     * Returns the instance stored in onCreate and is null before that, so the static helpers that
     * call it (typeface, location, ads, restriction) depend on the application having started.
     */
    public static Globals getInstance(){
        return globals;
    }

    /**
     * Delegates to the Writer, which shares the wrapper and "map" preferences built in onCreate.
     */
    public void saveGlobalState(){
         writer.save();
    }

    /**
     * readBoth blocks until both saved strings are parsed and merged into the wrapper's map, so
     * the optimizer thread started afterwards sees the loaded data; callers do not wait for the
     * optimizer.
     */
    public void readGlobalState(){
        reader.readBoth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                optimizer.optimization();
            }
        }).start();
    }

    //private fields
    private Reader reader;
    private GlobalsCollectionWrapper wrapper;
    private static Globals globals;
    private SharedPreferences preferences;
    private Writer writer;
    private Sorter moodSorter;
    private Sorter symptomsSorter;
    private SettingsAndParameters settingsAndParameters;
    private CalendarAdapter adapter;
    private NotificationAnalysis notificationAnalysis;

    @Override
    public void onCreate() {
        super.onCreate();
        // The wrapper must exist before the writer, reader and optimizer below, since each keeps a
        // reference to it.
        wrapper = new GlobalsCollectionWrapper();
        // Stored early so later steps here, such as getMyAdvertisement, can reach the instance
        // through getInstance.
        globals = this;
        // Cached so getSharedPreferences returns this same object instead of opening the file
        // again.
        preferences=getSharedPreferences(MAP_PR, MODE_PRIVATE);
        writer=new Writer(wrapper,preferences);
        reader=new Reader(wrapper,preferences);
        optimizer=new ResourceOptimization(wrapper,preferences);
        settingsAndParameters=new SettingsAndParameters(getSharedPreferences(SETTING_PR, MODE_PRIVATE));
        readGlobalState();
        notificationAnalysis = new NotificationAnalysis();
        // A failure while setting up location updates is only printed, so start-up continues.
        try{
        MyLocationListener.SetUpLocationListener(this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        myAdvertisement = getMyAdvertisement();
    }

    /**
     * Writes synchronously with commit, so the value is stored when this returns.
     */
    public void setAddState(boolean state){
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(loadAd,state);
        editor.commit();
    }

    /**
     * Returns the stored flag (true when never written) and then stores true, so a false is seen
     * by one read only; e.g. setAddState(false), then readAddState() gives false and the next call
     * gives true.
     */
    public boolean readAddState(){
        SharedPreferences preferences = getSharedPreferences();
        boolean result = preferences.getBoolean(loadAd,true);
        setAddState(true);
        return result;
    }

    public static InterstitialAd interstitial;
    private static AdRequest adRequest;

    /**
     * Builds the request only once; whether it carries a location is fixed by
     * MyLocationListener.imHere at that first call, and later calls reuse it even if a location
     * appears afterwards.
     */
    public static void getRequest(){
        if (adRequest==null)
            if (MyLocationListener.imHere == null) {
                adRequest= new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_FEMALE)
                        .build();
            }
            else {
                adRequest= new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_FEMALE)
                        .setLocation(MyLocationListener.imHere)
                        .build();

               }

    }


    /**
     * Each call creates a new InterstitialAd through getAdvertisement and loads it with the shared
     * request; the listener set there shows the ad as soon as loading finishes.
     */
    public static void interstitialAd(){
        getRequest();
        getAdvertisement();
        interstitial.loadAd(adRequest);

    }

    /**
     * Replaces the static interstitial with a new instance bound to the application; its
     * onAdLoaded callback calls displayInterstitial, which reads that same static field.
     */
    public  static InterstitialAd getAdvertisement(){
           interstitial = new InterstitialAd(Globals.getInstance());
            interstitial.setAdUnitId(globalAdvertisement);
            interstitial.setAdListener(new AdListener() {
              @Override
               public void onAdLoaded() {
                super.onAdLoaded();
                Globals.displayInterstitial();
              }
               @Override
                public void onAdClosed() {
                super.onAdClosed();
                 try {
                     super.finalize();
                     System.gc();
                 } catch (Throwable throwable) {
                     throwable.printStackTrace();
                 }
                 }
                 });


      return interstitial;

    }

    /**
     * Does nothing if no ad has been created yet or it has not finished loading.
     */
    public static void displayInterstitial(){
        if (interstitial!=null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * The font is loaded from the assets on first use and the same Typeface is returned
     * afterwards.
     */
    public static Typeface getTypeface1() {
        if (typeface1 == null) {
            createTypeface1();
        }
        return typeface1;
    }

    static void createTypeface1()
    {
        final String fontPath =   "fonts/pt_serif_italic.ttf" ;
        typeface1 = Typeface.createFromAsset(getInstance().getAssets(),fontPath);
    }

    /**
     * Normally set in onCreate; rebuilt from the settings preferences file if still null.
     */
    public SettingsAndParameters getSettingsAndParameters() {
        if (settingsAndParameters==null){
            settingsAndParameters= new SettingsAndParameters(getSharedPreferences(SETTING_PR, MODE_PRIVATE));
        }
        return settingsAndParameters;
    }

    /**
     * Static and volatile so a flag set on one thread is seen by waitUntilSyncronized polling on
     * another.
     */
    private static volatile boolean isOptimizationWorking=false;

    public  synchronized void setKeyOpt(boolean flag){
        isOptimizationWorking=flag;
    }

    /**
     * Blocks the calling thread, checking every 100 ms, until setKeyOpt(false) clears the flag; if
     * it is never cleared this loop does not end.
     */
    public  void waitUntilSyncronized(){
        while (isOptimizationWorking){
            SystemClock.sleep(100);
        }
    }

    public SharedPreferences getSharedPreferences(){
        if (preferences==null){
            preferences =  getSharedPreferences(MAP_PR,MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Built on first call from two parallel resource arrays, the mood names and their drawables,
     * then reused.
     */
    public Sorter getMoodSorter() {
        if (moodSorter==null)
        {   String[] unsortedNames=getResources().getStringArray(R.array.mood_array);
            TypedArray unsortedIcons=getResources().obtainTypedArray(R.array.mood_drawable_array);
            moodSorter= new Sorter(unsortedNames,unsortedIcons);}
        return moodSorter;
       }

    /**
     * Same lazy construction as getMoodSorter, using the symptom name and drawable arrays.
     */
    public Sorter getSymptomsSorter() {
        if (symptomsSorter==null){
            String[] unsortedNames=getResources().getStringArray(R.array.symptoms_array);
            TypedArray unsortedIcons=getResources().obtainTypedArray(R.array.symptoms_drawable_array);
            symptomsSorter= new Sorter(unsortedNames,unsortedIcons);}
        return symptomsSorter;
    }

    /**
     * Applies the drawable only when both arguments are non-null; below API 16 the older
     * setBackgroundDrawable is used because setBackground is not available there.
     */
    public static void setDrawableDependsFromApi(View v, Drawable drawable){
        if (v!=null && drawable!=null) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

                v.setBackgroundDrawable(drawable);

            } else {
                v.setBackground(drawable);
            }
        }
    }

    /**
     * Shows the restriction message as a short toast and always returns true.
     */
    public static boolean restriction(){
        String mess = Globals.getInstance().getResources().getString(R.string.restrict_message);
        Toast.makeText(Globals.getInstance().getApplicationContext(),
                mess,Toast.LENGTH_SHORT).show();
        return true;
    }

    private static MyLocation location = null;

    /**
     * The MyLocation helper is created once with the application context and asked for a location
     * on every call.
     */
    public static Location getLocation(){
        if (location==null){
            location =new MyLocation(Globals.getInstance().getApplicationContext());
        }
        return location.getLocation();
    }

    /**
     * Created on first call and kept in the static field; onCreate calls this so the field is set
     * during start-up.
     */
    public static MyAdvertisement getMyAdvertisement(){

        if (myAdvertisement == null){
            myAdvertisement =new MyAdvertisement(Globals.getInstance().getApplicationContext());
        }
        return myAdvertisement;
    }


}
