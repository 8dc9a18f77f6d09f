/*
 * Filters clicks by elapsed time before passing them on to onThrottleClick.
 */
package com.valderia.ui.inner;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops the clicks that follow an accepted one within MIN_CLICK_INTERVAL ms.
 */
public abstract class OnThrottleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Starting at minus the interval lets the first click pass even very early after boot.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // The interval is counted from the last accepted click: taps at 0, 600 and 1100 ms pass
        // the first and the third.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onThrottleClick(v);
        }
    }

    protected abstract void onThrottleClick(View v);
}
