/*
 * Ends the whole app from any of its activities: finishAffinity closes the task's activities
 * before killProcess ends the process.
 */
package com.valderia.ui.utils;

import android.app.Activity;
import android.os.Process;

public class AppUtils {

    /**
     * Closes every activity of the task and ends the process.
     */
    public static void forceCloseApp(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
