/*
 * Receiver for pass-through push messages, which arrive with an extra string, plus a notice when a
 * push platform registers successfully.
 */
package com.ellelor.push.core.base;

import android.content.Context;

import com.ellelor.push.core.SimpleselectPushMessage;
import com.ellelor.push.core.SimpleselectPushPlatform;

public interface IPushPassThroughReceiver {
    void onReceiveMessage(Context context, SimpleselectPushMessage message,String extra);

    void onRegisterSucceed(Context context, SimpleselectPushPlatform platform);
}
