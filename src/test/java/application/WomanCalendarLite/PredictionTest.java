/*
 * Checks the cycle prognosis that GlobalsCollectionWrapper.generatePrognosisMap builds from
 * menstruation days put into the global map, and also checks getStartDayOfCycle. Every day is
 * keyed by generateString of a Calendar offset from today, so the tests hold on any date. In the
 * prognosis, 0 marks expected menstruation, 1 a fertile day and 2 ovulation, and the helper at
 * turns a missing day into -1. Settings written to SETTING_PR take effect on the next
 * generatePrognosisMap call, so a test changes a setting and then regenerates the map.
 */
package application.WomanCalendarLite;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.global.GlobalsCollectionWrapper;
import application.WomanCalendarLite.support.parameters.StateForDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PredictionTest {

    private GlobalsCollectionWrapper wrapper() {
        return Globals.getInstance().getWrapper();
    }

    /** Key of the day offset days from today. */
    private String key(int offset) {
        // The time is now, so keys move with the real date, and only offsets relative to today are
        // fixed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return wrapper().generateString(c);
    }

    /** Records a four-day menstruation starting offset days from today. */
    private void menstruation(int offset) {
        for (int i = 0; i < 4; i++) {
            StateForDay day = new StateForDay();
            day.setMenstruation(3);
            // Each of the four consecutive days gets its own StateForDay, and the run starts at
            // offset.
            wrapper().getGlobalMap().put(key(offset + i), day);
        }
    }

    private void setting(String name, int value) {
        // The value is written through Globals' own preferences, where the wrapper reads it.
        Globals.getInstance().getSharedPreferences(Globals.SETTING_PR, 0).edit().putInt(name, value).commit();
    }

    /** Prognosis of the day start + offset, -1 when not predicted. */
    private int at(HashMap<String, StateForDay> map, int offset) {
        StateForDay day = map.get(key(offset));
        // -1 differs from every prognosis value the tests assert.
        return day == null ? -1 : day.getPrognosis();
    }

    @Test
    public void twoMenstruations28DaysApartPredictTheNextCycle() {
        // With no recorded days the prognosis map is empty.
        assertTrue(wrapper().generatePrognosisMap().isEmpty());
        menstruation(-40);
        // The two runs start 28 days apart, at -40 and -12, so the cycle length is 28.
        menstruation(-12);
        HashMap<String, StateForDay> map = wrapper().generatePrognosisMap();
        // s is the start of the current cycle, and offsets below count from it, for example
        // ovulation at 28 - 14 = 14.
        int s = -12;
        // Current cycle: fertile 10..16 around the ovulation day 14, no expected menstruation.
        assertEquals(-1, at(map, s + 9));
        for (int d = 10; d <= 16; d++)
            assertEquals(d == 14 ? 2 : 1, at(map, s + d));
        assertEquals(-1, at(map, s + 17));
        // Recorded menstruation days themselves get no prognosis.
        assertEquals(-1, at(map, s));
        // Next cycle: menstruation 28..31, ovulation 42; the twelfth cycle ahead is the last.
        for (int d = 28; d <= 31; d++)
            assertEquals(0, at(map, s + d));
        assertEquals(-1, at(map, s + 32));
        assertEquals(2, at(map, s + 42));
        // 12 * 28 = 336 days after s is the last predicted start, and 13 * 28 has no prognosis.
        assertEquals(0, at(map, s + 12 * 28));
        assertEquals(2, at(map, s + 12 * 28 + 14));
        assertEquals(-1, at(map, s + 13 * 28));
        StateForDay predicted = map.get(key(s + 14));
        assertFalse(predicted.checkParametersForTrim(false));
    }

    @Test
    public void modeZeroFollowsStoredLengthAndModeTwoWidensFertileDays() {
        menstruation(-70);
        menstruation(-44);  // 26 days
        menstruation(-14);  // 30 days, average 28
        int s = -14;
        // Mode 0 ignores the 28-day average and uses the stored 32 and 5: ovulation at 32 - 14 =
        // 18, fertile from 14, and menstruation on days 32 to 36 but not 37.
        setting(Globals.MODE, 0);
        setting(Globals.LCYCLE, 32);
        setting(Globals.LMENSTRUATION, 5);
        HashMap<String, StateForDay> map = wrapper().generatePrognosisMap();
        assertEquals(2, at(map, s + 18));
        assertEquals(1, at(map, s + 14));
        assertEquals(-1, at(map, s + 13));
        assertEquals(0, at(map, s + 32));
        assertEquals(0, at(map, s + 36));
        assertEquals(-1, at(map, s + 37));

        setting(Globals.MODE, 2);
        map = wrapper().generatePrognosisMap();
        // Fertile from shortest 26 - 18 = 8 to longest 30 - 11 = 19, ovulation at 28 - 14.
        assertEquals(-1, at(map, s + 7));
        for (int d = 8; d <= 19; d++)
            assertEquals(d == 14 ? 2 : 1, at(map, s + d));
        assertEquals(-1, at(map, s + 20));
        // In mode 2 the next start still follows the 28-day average.
        assertEquals(0, at(map, s + 28));
    }

    @Test
    public void lengthsOutsideMinMaxAreLeftOut() {
        menstruation(-100);
        menstruation(-40);  // 60 days: over MAX_LENGTH 45
        menstruation(-10);  // 30 days
        HashMap<String, StateForDay> map = wrapper().generatePrognosisMap();
        // Only the 30-day length counts, giving ovulation at 30 - 14 = 16 and the next start at
        // 30.
        assertEquals(2, at(map, -10 + 16));
        assertEquals(0, at(map, -10 + 30));

        setting(Globals.MAX_LENGTH, 29); // now no length counts: the stored LENGTHCYCLE is used
        setting(Globals.LCYCLE, 28);
        map = wrapper().generatePrognosisMap();
        // The next start now falls 28 days after -10.
        assertEquals(0, at(map, -10 + 28));
    }

    @Test
    public void startDayOfCycleIsTheLatestRunStartedByToday() {
        // With an empty map there is no start day.
        assertNull(wrapper().getStartDayOfCycle());
        menstruation(-40);
        menstruation(-5);   // -5..-2
        menstruation(2);    // a run starting after today is not counted
        Calendar start = wrapper().getStartDayOfCycle();
        // The run at -40 ended at -37, so -5 is the latest run that began by today.
        assertEquals(key(-5), wrapper().generateString(start));
        // The returned start is set to midnight.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));

        // A day joined to the front of the run moves the start.
        StateForDay day = new StateForDay();
        // A day at -6 adjoins the run at -5, so the start moves back even though this day's
        // menstruation value differs from the others.
        day.setMenstruation(1);
        wrapper().getGlobalMap().put(key(-6), day);
        assertEquals(key(-6), wrapper().generateString(wrapper().getStartDayOfCycle()));
    }
}
