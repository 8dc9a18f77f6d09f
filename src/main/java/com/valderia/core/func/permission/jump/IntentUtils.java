/*
 * Builds and starts the intent that shows this app's system settings page.
 */
package com.valderia.core.func.permission.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /**
     * Opens this app's details page in system settings, where its permissions are switched.
     */
    public static void gotoPermissionSetting(Context context) {
        // The data URI has the form package:<package name>, which selects the app whose page is
        // shown.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context requires the new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
