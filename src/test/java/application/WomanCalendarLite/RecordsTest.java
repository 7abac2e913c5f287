/*
 * Checks how day records persist through the MAP_PR preferences. saveGlobalState writes pending
 * days into SAVED_DATA. A background optimisation started by Globals.onCreate folds SAVED_DATA
 * into SAVED_MAIN and leaves SAVED_DATA equal to DIVIDER. Each test waits for that state, records
 * days, then calls onCreate again to reload the global map. The tests check that the newest save
 * wins over older chunks and over the main map, and that files written by Pro's buy button restore
 * days and settings after both preference files and memory are cleared.
 */
package application.WomanCalendarLite;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Button;

import application.WomanCalendarLite.android.activities.tabs.CalendarTabActivity;
import application.WomanCalendarLite.android.activities.tabs.Pro;
import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.parameters.StateForDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private Globals app() {
        return Globals.getInstance();
    }

    private SharedPreferences map() {
        return app().getSharedPreferences(Globals.MAP_PR, 0);
    }

    /** Waits for the background optimisation started by Globals.onCreate to fold SAVED_DATA. */
    private void awaitOptimization() {
        // The loop polls every 20 ms for at most 10 seconds; if the deadline passes, the assertion
        // below fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!Globals.DIVIDER.equals(map().getString(Globals.SAVED_DATA, null))
                && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
        }
        app().waitUntilSyncronized();
        assertEquals(Globals.DIVIDER, map().getString(Globals.SAVED_DATA, null));
    }

    private void record(String key, int menstruation, String note) {
        // The day goes into both the global map and the temp map before saveGlobalState; the first
        // test shows the temp map is empty afterwards.
        StateForDay day = new StateForDay();
        day.setMenstruation(menstruation);
        day.setNote(note);
        app().getWrapper().getGlobalMap().put(key, day);
        app().getWrapper().getTempMap().put(key, day);
        app().saveGlobalState();
    }

    private StateForDay reloaded(String key) {
        // Calling onCreate again reloads the global map from what was saved, so the day returned
        // comes from storage.
        app().onCreate();
        return app().getWrapper().getGlobalMap().get(key);
    }

    @Test
    public void savedDaysComeBackBeforeAndAfterOptimization() {
        // The test starts from the folded state, in which SAVED_DATA holds only DIVIDER.
        awaitOptimization();
        record("2024015", 3, "before");
        assertTrue(app().getWrapper().getTempMap().isEmpty());

        // Read back from SAVED_DATA; the new application's optimisation then folds it into SAVED_MAIN.
        StateForDay day = reloaded("2024015");
        assertEquals(3, day.getMenstruation());
        assertEquals("before", day.getNote());
        awaitOptimization();

        record("2024016", 3, "after");
        reloaded("2024016");
        // The first day, now kept in SAVED_MAIN, survives alongside the second day read from
        // SAVED_DATA.
        assertEquals("before", app().getWrapper().getGlobalMap().get("2024015").getNote());
        assertEquals("after", app().getWrapper().getGlobalMap().get("2024016").getNote());
    }

    @Test
    public void laterSaveOverridesEarlierChunkAndMainMap() {
        awaitOptimization();
        record("2024015", 3, "one");
        // The reload starts a new optimisation, which moves "one" into SAVED_MAIN.
        app().onCreate();
        awaitOptimization();                 // "one" now lives in SAVED_MAIN
        record("2024015", 3, "two");         // first chunk of SAVED_DATA
        record("2024015", -1, "three");      // second chunk of SAVED_DATA
        StateForDay day = reloaded("2024015");
        // The last chunk wins over both the earlier chunk and SAVED_MAIN, including its
        // menstruation value of -1.
        assertEquals(-1, day.getMenstruation());
        assertEquals("three", day.getNote());
    }

    @Test
    public void filesFromProBringDaysAndSettingsBackOnFreshInstall() {
        awaitOptimization();
        record("2024015", 3, "kept");
        SharedPreferences settings = app().getSharedPreferences(Globals.SETTING_PR, 0);
        settings.edit().putInt(Globals.LCYCLE, 31).commit();

        // Clicking buy on the Pro tab writes the recovery files, as ProTest also shows.
        Pro pro = Robolectric.buildActivity(Pro.class).setup().get();
        ((Button) pro.findViewById(R.id.buy)).performClick();

        // A fresh install: both preference files and the memory are empty.
        map().edit().clear().commit();
        settings.edit().clear().commit();
        app().getWrapper().getGlobalMap().clear();

        // Only starting the tab activity happens between the wipe and the checks, so it is this
        // start that brings the data back.
        Robolectric.buildActivity(CalendarTabActivity.class).setup();

        assertEquals("kept", app().getWrapper().getGlobalMap().get("2024015").getNote());
        // 28 is only the fallback, so reading 31 proves the setting came back from the files.
        assertEquals(31, app().getSettingsAndParameters().getValueFromPref(Globals.LCYCLE, 28));
        // After another reload the day is still there, so it was written back to preferences and
        // not just restored to memory.
        app().onCreate();
        assertEquals(3, app().getWrapper().getGlobalMap().get("2024015").getMenstruation());
    }
}
