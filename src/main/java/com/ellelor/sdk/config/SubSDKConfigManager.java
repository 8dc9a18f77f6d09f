/*
 * Singleton whose only job is to pass key lookups, with the given context, through to the core
 * SDKConfigManager.
 */
package com.ellelor.sdk.config;

import android.content.Context;

import com.valderia.core.config.SDKConfigManager;

/**
 * sdk 模块的配置读取（sdk_host、customer_host 等），与核心共用 assets 中的同一个配置文件
 */
public class SubSDKConfigManager {

    public static SubSDKConfigManager getInstance() {
        return Instance.instance;
    }

    private SubSDKConfigManager() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call.
     */
    private static class Instance {
        static SubSDKConfigManager instance = new SubSDKConfigManager();
    }

    /**
     * @return the value of key in the settings file, or null when it is missing
     */
    public String getStringConfig(String key, Context context) {
        return SDKConfigManager.getInstance().getStringConfig(key, context);
    }
}
