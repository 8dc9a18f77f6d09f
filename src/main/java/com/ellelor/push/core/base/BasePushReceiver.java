/*
 * Callback base for push events. Subclasses must handle clicks and registration success, while
 * arrival and app-open handlers default to doing nothing, so subclasses override only what they
 * need.
 */
package com.ellelor.push.core.base;

import android.content.Context;

import com.ellelor.push.core.SimpleselectPushMessage;
import com.ellelor.push.core.SimpleselectPushPlatform;

public abstract class BasePushReceiver {
    public void onNotificationMessageArrived(Context context, SimpleselectPushMessage message) {

    }

    public abstract void onNotificationMessageClicked(Context context, SimpleselectPushMessage message,String extra);

    public void openAppCallback(Context context) {

    }

    public abstract void onRegisterSucceed(Context context, SimpleselectPushPlatform platform);
}
