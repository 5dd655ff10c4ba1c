package com.dralatix.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
@SuppressWarnings("deprecation")
public class QMSharedPreferenceUtility {

    /** The boolean of that key, false when unset. */
    public static boolean getBooleanSharedPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /** The string of that key, null when unset. */
    public static String getStringSharedPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /** Stores the string; null removes the key. */
    public static void setStringSharedPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
