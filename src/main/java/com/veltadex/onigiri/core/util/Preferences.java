/*
 * Wraps one private SharedPreferences file in a lazily created singleton that init must set up;
 * PatchManager reads the stored patch hash through it.
 */
package com.veltadex.onigiri.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static final String TAG = Preferences.class.getSimpleName();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Until init runs, writes are dropped silently and reads return the given default, or false
     * for getBoolean(key).
     */
    private boolean initialized = false;

    private Preferences() {
    }

    public static Preferences getInstance() {
        return PreferencesHolder.INSTANCE;
    }

    /**
     * Calling init again replaces the prefs and the shared editor; one editor serves every put.
     */
    @SuppressLint("CommitPrefEdits")
    public void init(Context context) {
        prefs = context.getSharedPreferences("com.fantuan.onigiri", Context.MODE_PRIVATE);
        editor = prefs.edit();
        initialized = true;
    }

    public void putString(String key, String value) {
        if (initialized) {
            editor.putString(key, value);
            // commit writes synchronously on the calling thread, so the value is stored before
            // putString returns.
            editor.commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (initialized) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public boolean getBoolean(String key) {
        return initialized ? prefs.getBoolean(key, false) : false;
    }

    public String getString(String key, String defValue) {
        return initialized ? prefs.getString(key, defValue) : defValue;
    }
    public boolean getBoolean(String key, boolean defValue) {
        return initialized ? prefs.getBoolean(key, defValue) : defValue;
    }

    private static class PreferencesHolder {
        public static Preferences INSTANCE = new Preferences();
    }

}
