/*
 * Routes each log call to the handler's callLogger, which is checked again on every call so a
 * logger set or cleared later takes effect at once; with no callLogger it falls back to LogUtil.
 */
package com.ellelor.push.core.internal;

import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.base.IPushLogger;
import com.valderia.core.utils.LogUtil;

/**
 * Hands each line to the game's logger (the handler's callLogger) when one is set, otherwise to
 * the SDK log.
 */
public class DefaultSimpleselectPushLogger implements IPushLogger {
    private final SimpleselectPushHandler handler;

    public DefaultSimpleselectPushLogger(SimpleselectPushHandler handler) {
        this.handler = handler;
    }

    @Override
    public void logInfo(String tag, String log) {
        if (handler.callLogger != null) {
            handler.callLogger.logInfo(tag, log);
        } else {
            LogUtil.d(tag, log);
        }
    }

    @Override
    public void logError(String tag, String error, Throwable throwable) {
        if (handler.callLogger != null) {
            handler.callLogger.logError(tag, error, throwable);
        } else {
            // LogUtil.e is given no throwable here, so the throwable's text is appended to the
            // message, e.g. "boom java.io.IOException: x". A null throwable leaves the message
            // unchanged.
            LogUtil.e(tag, throwable == null ? error : error + " " + throwable);
        }
    }
}
