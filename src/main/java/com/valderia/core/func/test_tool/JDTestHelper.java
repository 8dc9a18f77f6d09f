/*
 * Connects the log test tool to the app. init prepares JDTestHelperDelegate and registers activity
 * lifecycle callbacks, and each resumed activity gets the log panel only while the app may post
 * notifications. showPanel builds the panel again on demand for the activity the delegate reports
 * as on top.
 */
package com.valderia.core.func.test_tool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.ui.LogHandlePanel;

/**
 * Entry of the log-collecting test tool. Call init from Application.onCreate: the app's log then
 * goes to LogMonitorService, and the floating panel that saves it shows on the resumed activity
 * once the service can run (notifications allowed).
 */
public class JDTestHelper {

    public static void init(Application application) {
        // The delegate is set up before the callbacks are registered, so it is ready when the
        // first activity resumes.
        JDTestHelperDelegate.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Checked on every resume, so a user who enables notifications in settings and
                // returns sees the panel without a restart.
                if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    LogHandlePanel.launchPanel(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Shows the panel again on the top activity, e.g. after saving was cancelled.
     */
    public static void showPanel() {
        // When the delegate reports no top activity, nothing is shown.
        Activity activity = JDTestHelperDelegate.getTopActivity();
        if (activity != null) {
            LogHandlePanel.createView(activity);
        }
    }
}
