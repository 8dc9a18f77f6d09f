package com.tds.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the TapTap client SDK's TapGameUtil (TapCommon): a client counts as installed
 * when its package is, and a review opens through the client's app-page link.
 */
public class TapGameUtil {

    private static final String TAPTAP_PACKAGE = "com.taptap";
    private static final String TAP_GLOBAL_PACKAGE = "com.taptap.global";

    public static boolean isTapTapInstalled(Context context) {
        return isInstalled(context, TAPTAP_PACKAGE);
    }

    public static boolean isTapGlobalInstalled(Context context) {
        return isInstalled(context, TAP_GLOBAL_PACKAGE);
    }

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        return openReview(activity, TAPTAP_PACKAGE, "taptap://taptap.com/app?tab_name=review&app_id=" + appId);
    }

    public static boolean openReviewInTapGlobal(Activity activity, String appId) {
        return openReview(activity, TAP_GLOBAL_PACKAGE, "tapglobal://taptap.io/app?tab_name=review&app_id=" + appId);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean openReview(Activity activity, String packageName, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage(packageName);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
