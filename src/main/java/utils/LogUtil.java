/*
 * Thin wrappers over android.util.Log at info, debug and error level, so every message can be
 * filtered by one tag.
 */
package utils;

import android.util.Log;

/**
 * The game shell's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "JSBridge";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
