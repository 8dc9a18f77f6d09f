/*
 * Process-wide singleton, created lazily through a holder class. It owns the default logger and
 * the default push and pass-through receivers, each built with this handler. It also has public
 * slots for a caller-supplied logger and receivers, any of which may be null. A flag decides
 * whether messages arriving in the foreground are posted as notifications.
 */
package com.ellelor.push.core;

import android.content.Context;
import android.os.Bundle;

import com.ellelor.push.core.base.BasePushReceiver;
import com.ellelor.push.core.base.IPushLogger;
import com.ellelor.push.core.base.IPushPassThroughReceiver;
import com.ellelor.push.core.internal.DefaultPassThroughReceiver;
import com.ellelor.push.core.internal.DefaultPushReceiver;
import com.ellelor.push.core.internal.DefaultSimpleselectPushLogger;
import com.ellelor.push.core.utils.NotificationUtils;

public class SimpleselectPushHandler {
    private SimpleselectPushHandler() {
    }

    private boolean frontShowNotice = false; // 缺省为false

    public static SimpleselectPushHandler getInstance() {
        return Holder.handler;
    }

    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, once and
     * thread-safely, without locking.
     */
    private static class Holder {
        static SimpleselectPushHandler handler = new SimpleselectPushHandler();
    }

    // 外部日志接收器
    public IPushLogger callLogger; // 可能为空
    /**
     * Declared before the receivers, so it is already assigned when their initializers pass it in;
     * moving it below them would hand them null.
     */
    private final IPushLogger logger = new DefaultSimpleselectPushLogger(this);

    // 外部推送消息接收器
    public BasePushReceiver callPushReceiver; // 可能为空
    private final BasePushReceiver pushReceiver = new DefaultPushReceiver(this, logger);

    // 外部穿透消息接收器
    public IPushPassThroughReceiver callPassThroughReceiver; // 可能为空
    private final IPushPassThroughReceiver passThroughReceiver = new DefaultPassThroughReceiver(this, logger);

    public IPushLogger getLogger() {
        return logger;
    }

    public BasePushReceiver getPushReceiver() {
        return pushReceiver;
    }

    public IPushPassThroughReceiver getPassThroughReceiver() {
        return passThroughReceiver;
    }

    public void setFrontShowNotice(boolean show) {
        frontShowNotice = show;
    }

    public boolean isFrontShowNotice() {
        return frontShowNotice;
    }

    /**
     * Posts nothing unless the flag is on, and the flag is off by default.
     */
    public void handlerFrontMessage(Context context, String title, String content, Bundle extras) {
        if (frontShowNotice) {
            NotificationUtils.sendNotification(context, title, content, extras);
        }
    }
}
