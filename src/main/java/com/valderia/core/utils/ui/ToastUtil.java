/*
 * Shows short toasts at the screen centre or near the bottom from any thread by handing the work
 * to the main thread; a null context shows nothing.
 */
package com.valderia.core.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.valderia.core.utils.app.ThreadUtil;

public class ToastUtil {

    public static void center(String text, Context context) {
        show(text, context, Gravity.CENTER);
    }

    public static void bottom(String text, Context context) {
        show(text, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private static void show(final String text, final Context context, final int gravity) {
        if (context == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                // The bottom toast sits 100 px up from its edge; the centred one has no offset.
                toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 100);
                toast.show();
            }
        });
    }
}
