/*
 * Loads the saved calendar data from preferences into the shared GlobalsCollectionWrapper map.
 * readBoth reads two stored strings in parallel, each made of JSON chunks joined by DIVIDER. Each
 * chunk is parsed by Gson on its own thread into a map from String keys to StateForDay, and the
 * results are merged once every thread has been joined.
 */
package application.WomanCalendarLite.android.serialization;

import android.content.SharedPreferences;

import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.other.Log;
import application.WomanCalendarLite.support.parameters.StateForDay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import static application.WomanCalendarLite.android.application.Globals.DIVIDER;
import static application.WomanCalendarLite.android.application.Globals.SAVED_DATA;
import static application.WomanCalendarLite.android.application.Globals.SAVED_MAIN;

public class Reader {
    GlobalsCollectionWrapper wrapper;
    StringBuilder sb=new StringBuilder();
    /**
     * Captures the generic HashMap<String, StateForDay> type so Gson builds the right map and
     * value class.
     */
    Type type = new TypeToken<HashMap<String, StateForDay>>(){}.getType();
    SharedPreferences preferences;
    SharedPreferences.Editor editor ;
    public Reader (GlobalsCollectionWrapper wrapper,SharedPreferences preferences){
        this.wrapper=wrapper;
        this.preferences=preferences;
        editor=preferences.edit();
    }

    /**
     * SAVED_MAIN is merged first and SAVED_DATA second, so a key found in both ends up with the
     * SAVED_DATA entry; a runnable whose key was absent leaves exitMap null and is skipped.
     */
    public void readBoth(){
        MyReadRunnable r1 = new  MyReadRunnable(SAVED_DATA);
        MyReadRunnable r2 = new  MyReadRunnable(SAVED_MAIN);
        Thread th1 = new Thread(r1);
        th1.start();
        Thread th2 = new Thread(r2);
        th2.start();
        try {
            th1.join();
            th2.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (r2.exitMap!=null)
         wrapper.getGlobalMap().putAll(r2.exitMap);
        if (r1.exitMap!=null)
           wrapper.getGlobalMap().putAll(r1.exitMap);
    }

    class MyReadRunnable implements Runnable{
        HashMap<String,StateForDay> exitMap;
        String resourceName;
        MyReadRunnable(String resourceName){
            this.resourceName=resourceName;
        }
        @Override
        public void run() {
            read(resourceName);
        }
        // Each divider-separated JSON chunk is parsed on its own thread, then merged.
        public void read(String resourceName){
            int i=0;
            // Because DIVIDER is the default, an absent key equals DIVIDER and nothing is parsed,
            // leaving exitMap null.
            String mainStr=preferences.getString(resourceName,DIVIDER);
            if ( !mainStr.equals(DIVIDER))
            {
                // DIVIDER contains no regex metacharacters, so split cuts literally and drops
                // trailing empty pieces; e.g. "{a}<~>{b}<~>" gives two chunks.
                String[] arrStr=mainStr.split(DIVIDER);
                exitMap= new HashMap<String, StateForDay>();
                int n=arrStr.length;
                MyInnerReadRunnable[] arrR= new MyInnerReadRunnable[n];
                Thread[] arrTh = new Thread[n];
                for (;i<n;i++){
                    arrR[i]= new MyInnerReadRunnable(arrStr[i]);
                    arrTh[i]= new Thread(arrR[i]);
                    arrTh[i].start();
                }
                // Every parser thread must finish before its innerMap is read below.
                for (Thread th: arrTh){
                    try {
                        th.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try{
                    // Chunks merge in stored order, so a key repeated in a later chunk overwrites
                    // the earlier one; a chunk that parsed to null is skipped.
                    for (MyInnerReadRunnable r:arrR){
                        if ( r.innerMap!= null)
                            exitMap.putAll(r.innerMap);
                    }
                }
                catch (Exception e){
                    Log.v("exception !!!");
                }
            }
        }

        class MyInnerReadRunnable implements Runnable{
            public MyInnerReadRunnable(String gSonString){
                this.gSonString=gSonString;
            }

            private String gSonString;
            private HashMap<String,StateForDay> innerMap;
            @Override
            public void run() {
                Gson gson = new Gson();
                innerMap=gson.fromJson(gSonString,type);
            }
        }

    }
}
