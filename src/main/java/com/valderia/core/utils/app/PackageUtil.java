/*
 * Reads this app's version code from the package manager and gives 0 on any failure, so callers
 * need no error handling, but 0 can mean either version 0 or a failed read.
 */
package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {

    /**
     * @return the app's version code, 0 when it cannot be read
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            // getLongVersionCode needs API 28; the app runs from API 21
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
