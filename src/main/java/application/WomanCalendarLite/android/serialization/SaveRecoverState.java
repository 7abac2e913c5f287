/*
 * Backs up two preference files to external storage and restores them, using Java object
 * serialization. Saving copies each preference's getAll() into a HashMap and writes it as a single
 * object to a file named after that preference. Loading reads each object back and writes its
 * entries into the preference of the same name, committing once per file. A failure on one file is
 * logged and the loop goes on to the next.
 */
package application.WomanCalendarLite.android.serialization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.other.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import static application.WomanCalendarLite.android.application.Globals.MAP_PR;
import static application.WomanCalendarLite.android.application.Globals.SETTING_PR;

/**
 * Copies the preference files "map" and "setting preferences" to one folder on external storage
 * and back, so the days and settings outlive a reinstall. Each file holds a serialized map of
 * key to value, the value keeping its type.
 */
public class SaveRecoverState {
    /**
     * Folder directly under the root of external storage.
     */
    static final String FOLDER = "WomanCalendar";
    /**
     * The file names equal the preference names, so loading writes each file back into the
     * preferences it came from.
     */
    static final String[] PREFERENCES = {MAP_PR, SETTING_PR};

    File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER);
    }

    public void savePreferencesToFiles() {
        File folder = getFolder();
        // The result of mkdirs is not checked; if the folder cannot be made, the write below
        // throws and is logged.
        folder.mkdirs();
        for (String name : PREFERENCES) {
            SharedPreferences preferences = Globals.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
            // Copied into a HashMap because writeObject needs a serializable object, and getAll
            // returns only a Map.
            HashMap<String, Object> entries = new HashMap<String, Object>(preferences.getAll());
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
                out.writeObject(entries);
                out.close();
            } catch (Exception e) {
                // Logging instead of rethrowing lets the second preference be saved even when the
                // first fails.
                Log.v("save to file failed: " + e.getMessage());
            }
        }
    }

    /**
     * Puts every saved entry back into its preference file; a file that does not exist is
     * skipped.
     */
    @SuppressWarnings("unchecked")
    public void loadPreferencesFromFiles() {
        File folder = getFolder();
        for (String name : PREFERENCES) {
            File file = new File(folder, name);
            if (!file.exists())
                continue;
            HashMap<String, Object> entries;
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                // The cast is unchecked, since the stream returns an Object.
                entries = (HashMap<String, Object>) in.readObject();
                in.close();
            } catch (Exception e) {
                Log.v("load from file failed: " + e.getMessage());
                // A file that cannot be read leaves its preferences untouched.
                continue;
            }
            // The editor does not clear first, so a key that is missing from the file keeps its
            // current value while saved keys are overwritten.
            SharedPreferences.Editor editor = Globals.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, Object> entry : entries.entrySet()) {
                Object value = entry.getValue();
                // Only these four types are put back; entries of any other type, such as Float or
                // string sets, are not restored.
                if (value instanceof String)
                    editor.putString(entry.getKey(), (String) value);
                else if (value instanceof Integer)
                    editor.putInt(entry.getKey(), (Integer) value);
                else if (value instanceof Boolean)
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                else if (value instanceof Long)
                    editor.putLong(entry.getKey(), (Long) value);
            }
            // commit writes synchronously, so the values are stored when the method returns.
            editor.commit();
        }
    }
}
