/*
 * One static switch between the two LogUtil levels; no instance or init is needed first.
 */
package com.ellelor;

import com.valderia.core.utils.LogUtil;

/**
 * SDK 调试开关（测试工具通过反射调用）
 */
public class SIMPLESELECTSDK {

    /**
     * Debug log on: every SDK log line is written (level 0); off: info and errors only (level 2).
     */
    public static void showDebugLog(boolean show) {
        LogUtil.setLevel(show ? 0 : 2);
    }
}
