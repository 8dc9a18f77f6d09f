/*
 * Event bus payload that pairs the activity a screen must be shown on with the listener told when
 * that screen is dismissed; both are kept as given.
 */
package com.valderia.core.event_bus;

import android.app.Activity;

import com.valderia.core.listener.SDKUIDismissListener;

/**
 * 需要在某个 Activity 上显示界面的消息内容
 */
public class SDKEventBusActivity {

    private final Activity activity;
    private final SDKUIDismissListener dismissListener;

    public SDKEventBusActivity(Activity owner, SDKUIDismissListener dismissListener) {
        this.activity = owner;
        this.dismissListener = dismissListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKUIDismissListener getDismissListener() {
        return dismissListener;
    }
}
