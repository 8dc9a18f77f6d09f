/*
 * Stands between the push code and the game's pass-through receiver: each event goes to the game's
 * receiver if the handler holds one, otherwise it is logged under the push TAG.
 */
package com.ellelor.push.core.internal;

import android.content.Context;

import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.SimpleselectPushMessage;
import com.ellelor.push.core.SimpleselectPushPlatform;
import com.ellelor.push.core.base.IPushLogger;
import com.ellelor.push.core.base.IPushPassThroughReceiver;

/**
 * Forwards each pass-through event to the game's receiver (the handler's
 * callPassThroughReceiver) when one is set, otherwise logs it.
 */
public class DefaultPassThroughReceiver implements IPushPassThroughReceiver {
    private final SimpleselectPushHandler handler;
    /**
     * Given at construction and used only when no game receiver is set.
     */
    private final IPushLogger logger;

    public DefaultPassThroughReceiver(SimpleselectPushHandler handler, IPushLogger logger) {
        this.handler = handler;
        this.logger = logger;
    }

    @Override
    public void onReceiveMessage(Context context, SimpleselectPushMessage message, String extra) {
        // The handler field is read on every event, so a receiver set after construction takes
        // effect for later events, and clearing it switches back to logging.
        if (handler.callPassThroughReceiver != null) {
            handler.callPassThroughReceiver.onReceiveMessage(context, message, extra);
        } else {
            logger.logInfo(AdditionPushManager.TAG, "pass-through message: " + message + " extra: " + extra);
        }
    }

    @Override
    public void onRegisterSucceed(Context context, SimpleselectPushPlatform platform) {
        if (handler.callPassThroughReceiver != null) {
            handler.callPassThroughReceiver.onRegisterSucceed(context, platform);
        } else {
            logger.logInfo(AdditionPushManager.TAG, "pass-through register succeed: " + platform);
        }
    }
}
