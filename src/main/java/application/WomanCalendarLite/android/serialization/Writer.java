package application.WomanCalendarLite.android.serialization;

import android.content.SharedPreferences;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.parameters.StateForDay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import static application.WomanCalendarLite.android.application.Globals.DIVIDER;
import static application.WomanCalendarLite.android.application.Globals.SAVED_DATA;

/**
 * Appends the days changed since the last save to SAVED_DATA as one more JSON chunk, in the
 * format Reader reads.
 */
public class Writer {
    GlobalsCollectionWrapper wrapper;
    Type type = new TypeToken<HashMap<String, StateForDay>>(){}.getType();
    SharedPreferences preferences;

    public Writer(GlobalsCollectionWrapper wrapper, SharedPreferences preferences) {
        this.wrapper = wrapper;
        this.preferences = preferences;
    }

    /**
     * Waits while ResourceOptimization rewrites the keys, then adds the temp map as a chunk
     * followed by the divider and empties the temp map.
     */
    public void save() {
        Globals.getInstance().waitUntilSyncronized();
        String json = new Gson().toJson(wrapper.getTempMap(), type);
        String saved = preferences.getString(SAVED_DATA, DIVIDER);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SAVED_DATA, saved + json + DIVIDER);
        editor.commit();
        wrapper.getTempMap().clear();
    }
}
