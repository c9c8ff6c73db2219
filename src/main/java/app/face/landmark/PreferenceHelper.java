/*
 * Process-wide wrapper around one private SharedPreferences file that reads and writes String,
 * Boolean, Float, Integer and Long values by key. init must run with a Context before get, put or
 * clear, which otherwise throw a RuntimeException.
 */
package app.face.landmark;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static final String PREFS_NAME = "FaceAging";
    public static PreferenceHelper instance;
    public SharedPreferences prefs;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public void clear() {
        if (prefs == null) throw new RuntimeException("Please int Shared Preferences first!");
        prefs.edit().clear().apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * A missing key yields its type's default: an empty string, false, 0f, 0 or 0L. Any other
     * class yields null. A key stored under a different type makes SharedPreferences throw
     * ClassCastException.
     */
    public <T> T get(String key, Class<T> clazz) {
        if (this.prefs == null) {
            throw new RuntimeException("Please int Shared Preferences first!");
        }
        if (clazz == String.class) {
            return (T) this.prefs.getString(key, "");
        }
        if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(this.prefs.getBoolean(key, false));
        }
        if (clazz == Float.class) {
            return (T) Float.valueOf(this.prefs.getFloat(key, 0.0f));
        }
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(this.prefs.getInt(key, 0));
        }
        if (clazz == Long.class) {
            return (T) Long.valueOf(this.prefs.getLong(key, 0));
        }
        return null;
    }

    public void init(@NonNull Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A value of any other type is skipped without error, though apply still runs. apply updates
     * memory at once and writes to disk in the background.
     */
    public <T> void put(String key, T data) {
        if (this.prefs == null) {
            throw new RuntimeException("Please int Shared Preferences first!");
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) data).booleanValue());
        } else if (data instanceof Float) {
            editor.putFloat(key, ((Float) data).floatValue());
        } else if (data instanceof Integer) {
            editor.putInt(key, ((Integer) data).intValue());
        } else if (data instanceof Long) {
            editor.putLong(key, ((Long) data).longValue());
        }
        editor.apply();
    }
}
