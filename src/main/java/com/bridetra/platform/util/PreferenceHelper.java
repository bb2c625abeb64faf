/*
 * Provides one shared reader for the library's private SharedPreferences file "bridetra_platform".
 * The instance is made lazily with the application context of the first caller. getString returns
 * "" for a key that is absent.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's SharedPreferences; a missing value reads as "".
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("bridetra_platform", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the given one, so the singleton holds no
            // Activity.
            instance = new PreferenceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
