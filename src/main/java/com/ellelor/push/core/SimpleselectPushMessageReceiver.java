/*
 * Broadcast receiver base that passes each received intent, together with itself, to the
 * ActionHelper singleton. Subclasses implement the two abstract callbacks for pass-through
 * messages and notification clicks.
 */
package com.ellelor.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelor.push.core.internal.ActionHelper;

public abstract class SimpleselectPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ActionHelper.getInstance().onJPushMessageReceive(context, this, intent);
    }

    /**
     * 穿透消息
     */
    public abstract void onPassThroughMessageArrived(Context context, SimpleselectPushMessage message);

    /**
     * 通知被点击
     */
    public abstract boolean onNotificationClick(Context context, SimpleselectPushMessage message);
}
