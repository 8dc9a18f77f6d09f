/*
 * Converts dp to px exactly as DensityUtil does.
 */
package com.valderia.core.utils.ui;

import android.content.Context;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
