/*
 * Reads and writes SDK values in one private preferences file.
 */
package com.valderia.core.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String PREFERENCES_NAME = "simpleselect_sdk_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives "" for a null context and for a missing key, so callers cannot tell either case from a
     * stored empty string.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        return get(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after the
     * put sees the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
