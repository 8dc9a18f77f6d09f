/*
 * Caches a single Context in a static field.
 */
package com.valderia.core.config;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application Context. SDK init sets it; before that, get() asks the process for its
 * Application, so static initialisers that read settings work before init.
 */
public class ApplicationContextHolder {

    private static Context context;

    public static void set(Context ctx) {
        if (ctx != null) {
            // The application context is stored in preference to the given one, so an Activity
            // passed in is not held.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context get() {
        if (context == null) {
            try {
                // Uses reflection on ActivityThread.currentApplication. If that fails or returns
                // null, context stays null and the lookup is tried again on the next get.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }
}
