package com.dralalio.kioskmasjid.utill;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The admin's stored settings, kept apart from the kiosk's in their own private
 * SharedPreferences file.
 */
public class SPAdmin {

    private static final String PREFS_NAME = "admin_prefs";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app. The separate file name keeps admin keys from
        // mixing with kiosk_prefs keys.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when the key was never set.
     */
    public static String getValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        // apply() writes to disk in the background, but getValue sees the new value at once within
        // the app.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
