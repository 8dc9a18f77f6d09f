/*
 * Notification receiver that stands between the push code and the game. Arrival, click, app-open
 * and registration events each go to the handler's callPushReceiver when it is set; otherwise a
 * line is logged under the push TAG. ActionHelper calls openAppCallback after it has launched the
 * app for an unhandled click.
 */
package com.ellelor.push.core.internal;

import android.content.Context;

import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.SimpleselectPushMessage;
import com.ellelor.push.core.SimpleselectPushPlatform;
import com.ellelor.push.core.base.BasePushReceiver;
import com.ellelor.push.core.base.IPushLogger;

/**
 * Forwards each notification event to the game's receiver (the handler's callPushReceiver) when
 * one is set, otherwise logs it.
 */
public class DefaultPushReceiver extends BasePushReceiver {
    private final SimpleselectPushHandler handler;
    /**
     * Given at construction and used only when no game receiver is set.
     */
    private final IPushLogger logger;

    public DefaultPushReceiver(SimpleselectPushHandler handler, IPushLogger logger) {
        this.handler = handler;
        this.logger = logger;
    }

    @Override
    public void onNotificationMessageArrived(Context context, SimpleselectPushMessage message) {
        // callPushReceiver is read on each event, so a receiver set after construction gets later
        // events, and clearing it switches back to logging.
        if (handler.callPushReceiver != null) {
            handler.callPushReceiver.onNotificationMessageArrived(context, message);
        } else {
            logger.logInfo(AdditionPushManager.TAG, "notification arrived: " + message);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, SimpleselectPushMessage message, String extra) {
        if (handler.callPushReceiver != null) {
            handler.callPushReceiver.onNotificationMessageClicked(context, message, extra);
        } else {
            logger.logInfo(AdditionPushManager.TAG, "notification clicked: " + message + " extra: " + extra);
        }
    }

    @Override
    public void openAppCallback(Context context) {
        // When called from ActionHelper, this runs after the launch intent was started, so a game
        // receiver hears that the app opened without handling the click itself.
        if (handler.callPushReceiver != null) {
            handler.callPushReceiver.openAppCallback(context);
        } else {
            logger.logInfo(AdditionPushManager.TAG, "app opened from a notification");
        }
    }

    @Override
    public void onRegisterSucceed(Context context, SimpleselectPushPlatform platform) {
        if (handler.callPushReceiver != null) {
            handler.callPushReceiver.onRegisterSucceed(context, platform);
        } else {
            logger.logInfo(AdditionPushManager.TAG, "register succeed: " + platform);
        }
    }
}
