/*
 * Logging sink for tagged info lines and tagged errors carrying a throwable.
 */
package com.ellelor.push.core.base;

public interface IPushLogger {

    //info
    void logInfo(String tag, String log);

    //error
    void logError(String tag, String error, Throwable throwable);

}
