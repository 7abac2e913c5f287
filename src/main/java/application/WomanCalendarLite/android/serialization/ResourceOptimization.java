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
import static application.WomanCalendarLite.android.application.Globals.SAVED_MAIN;

/**
 * Folds the appended chunks into one: the whole global map becomes SAVED_MAIN and SAVED_DATA is
 * emptied, so the stored string stops growing with every save.
 */
public class ResourceOptimization {
    GlobalsCollectionWrapper wrapper;
    Type type = new TypeToken<HashMap<String, StateForDay>>(){}.getType();
    SharedPreferences preferences;

    public ResourceOptimization(GlobalsCollectionWrapper wrapper, SharedPreferences preferences) {
        this.wrapper = wrapper;
        this.preferences = preferences;
    }

    /**
     * Writer.save waits while the flag is set, so no chunk is appended between taking the map
     * and resetting SAVED_DATA.
     */
    public void optimization() {
        Globals.getInstance().setKeyOpt(true);
        try {
            HashMap<String, StateForDay> copy = new HashMap<String, StateForDay>(wrapper.getGlobalMap());
            String json = new Gson().toJson(copy, type);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SAVED_MAIN, json);
            editor.putString(SAVED_DATA, DIVIDER);
            editor.commit();
        } finally {
            Globals.getInstance().setKeyOpt(false);
        }
    }
}
