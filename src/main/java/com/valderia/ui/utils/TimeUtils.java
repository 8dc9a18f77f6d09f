/*
 * Wraps a CountDownTimer that ticks once a second and drives a button's enabled state and label.
 */
package com.valderia.ui.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

public class TimeUtils {

    /**
     * A countdown on the button: disabled and showing the seconds left, then enabled again with
     * finishText. Call start() on it.
     */
    public static CountDownTimer countTimer(final Activity activity, final Button button, final String finishText, int seconds) {
        return new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the activity is finishing, the timer cancels itself, so onFinish never runs
                // and the button keeps the last tick's state.
                if (activity.isFinishing()) {
                    cancel();
                    return;
                }
                button.setEnabled(false);
                // Rounds up to whole seconds: with 2500 ms left, (2500 + 999) / 1000 = 3, so the
                // label reads 3s rather than 2s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(finishText);
            }
        };
    }
}
