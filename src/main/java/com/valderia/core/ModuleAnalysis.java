/*
 * Keeps one process-wide map of extra analysis parameters that any module can add to and any
 * caller can read.
 */
package com.valderia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 分析事件的全局参数：各模块设置，附加到之后的每个事件
 */
public class ModuleAnalysis {

    private static final Map<String, String> globalParams = new HashMap<>();

    /**
     * Adds the params to the global ones (a key set again takes the new value).
     */
    public static void setGlobalParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        synchronized (globalParams) {
            globalParams.putAll(params);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate or change it while other threads
     * keep writing to the shared map.
     */
    public static Map<String, String> getGlobalParams() {
        synchronized (globalParams) {
            return new HashMap<>(globalParams);
        }
    }
}
