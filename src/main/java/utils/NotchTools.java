/*
 * Uses the display cutout API, which is available from Android P (API 28). It answers 0 on older
 * versions, and also when the root insets are not yet available, as before the decor view is
 * attached to a window.
 */
package utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The height of the display cutout (notch) at the top of the screen, 0 without one.
 */
public class NotchTools {

    public static float getNotchHeight(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
