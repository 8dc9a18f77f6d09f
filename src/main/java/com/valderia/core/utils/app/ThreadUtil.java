/*
 * Moves work onto the main thread through one Handler on the main looper; the Handler can be made
 * from any thread because it names that looper directly.
 */
package com.valderia.core.utils.app;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always posts, even on the main thread, so a delay of 0 still runs later rather than at once.
     */
    public static void runOnMainThread(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
