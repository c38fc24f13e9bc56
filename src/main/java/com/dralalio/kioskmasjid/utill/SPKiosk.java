package com.dralalio.kioskmasjid.utill;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kiosk's stored settings, kept in their own private SharedPreferences file.
 */
public class SPKiosk {

    private static final String PREFS_NAME = "kiosk_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when the key was never set.
     */
    public static String getValue(Context context, String key) {
        // getString throws ClassCastException for a key stored through setBooleanValue, so each
        // key must keep one type.
        return getPreferences(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns the stored flag, or false when the key was never set.
     */
    public static boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        // apply() returns before the disk write; the value is readable in memory right away.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
