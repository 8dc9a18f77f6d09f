/*
 * Writes SDK log lines to Logcat and, when switched on, also to the test tool's file writer. A
 * static level decides which calls print: d needs level 1 or lower, i needs 2 or lower and e needs
 * 3 or lower, so setLevel(3) leaves only errors and setLevel(4) silences everything.
 */
package com.valderia.core.utils;

import android.util.Log;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;

/**
 * SDK 日志：level 以下的日志不输出（0 全部输出，默认 2 只输出 i/e）；
 * setLogInFile(true) 时每行日志交给测试工具写入文件
 */
public class LogUtil {

    private static final String TAG = "SimpleselectSDK";

    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_ERROR = 3;

    private static int level = LEVEL_INFO;
    private static boolean logInFile = false;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void setLogInFile(boolean inFile) {
        logInFile = inFile;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= LEVEL_DEBUG) {
            // String.valueOf turns a null message into "null", so Log always gets text; the file
            // line gets the same text through concatenation.
            Log.d(tag, String.valueOf(msg));
            writeFile("D", tag, msg);
        }
    }

    /**
     * i has no tag overload and always logs under TAG.
     */
    public static void i(String msg) {
        if (level <= LEVEL_INFO) {
            Log.i(TAG, String.valueOf(msg));
            writeFile("I", TAG, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= LEVEL_ERROR) {
            Log.e(tag, String.valueOf(msg));
            writeFile("E", tag, msg);
        }
    }

    /**
     * Hands the line to the test tool (JDTestHelperDelegate.executeWrite), which caches it until
     * its log service is bound.
     */
    private static void writeFile(String priority, String tag, String msg) {
        if (logInFile) {
            // The file line reads like "E/tag: msg", with the priority letter passed in by d, i or
            // e.
            JDTestHelperDelegate.getInstance().executeWrite(priority + "/" + tag + ": " + msg, true);
        }
    }
}
