/*
 * Reads and writes one private preferences file through the application context. put picks the
 * typed editor call from the value's runtime type, and get picks the typed read from the default's
 * type. A value must therefore be read back with a default of the type it was stored as.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

/**
 * The app's one preferences file.
 */
public class SharePreferenceUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long; anything else is stored as its toString().
     */
    public static void put(String key, Object object) {
        // Each call opens and applies its own editor, so several puts are several separate writes.
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            // Null removes the key instead of storing anything; get then returns its default.
            editor.remove(key);
        } else {
            // A Double lands here, so 1.5 is stored as the String "1.5" and must be read back with
            // a String default.
            editor.putString(key, object.toString());
        }
        // apply updates memory at once and writes the disk in the background, so a get right after
        // this sees the new value.
        editor.apply();
    }

    /**
     * The stored value in the type of defaultObject, or defaultObject when the key is absent.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (defaultObject instanceof String) {
            // A key stored as another type throws ClassCastException in these typed reads, for
            // example an Integer read with a String default.
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default or one of another type returns whatever is stored under key, of any type,
        // or the default when the key is absent.
        return sp.contains(key) ? sp.getAll().get(key) : defaultObject;
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
