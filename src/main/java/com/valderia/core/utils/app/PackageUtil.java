package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {

    /**
     * @return the app's version code, 0 when it cannot be read
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (int) info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
