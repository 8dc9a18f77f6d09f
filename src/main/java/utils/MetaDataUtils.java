/*
 * Reads three application meta-data entries into static strings when InitMetaData is called with
 * any activity. Until then, or when the manifest lacks an entry, each value is an empty string.
 */
package utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game and channel ids the manifest's meta-data gives the app.
 */
public class MetaDataUtils {
    public static String gameId = "";
    public static String channelId = "";
    public static String gameChannelId = "";

    public static void InitMetaData(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app with no meta-data at all leaves the earlier values untouched.
            if (metaData == null) {
                return;
            }
            gameId = valueOf(metaData, "gameId");
            channelId = valueOf(metaData, "channelId");
            gameChannelId = valueOf(metaData, "gameChannelId");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("InitMetaData error:" + e);
        }
    }

    // A numeric meta-data value is stored as a number, so each value is read as an object.
    private static String valueOf(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // A missing key gives an empty string rather than the text null; a numeric value such as
        // 10001 becomes the text 10001.
        return value == null ? "" : String.valueOf(value);
    }
}
