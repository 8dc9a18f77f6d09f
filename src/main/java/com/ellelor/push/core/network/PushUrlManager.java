/*
 * Chooses the base host for push requests and builds a Retrofit client for it. The host starts as
 * the debug host, and at class load a non-blank "push_host" config value replaces it. After that
 * the two setters can switch it.
 */
package com.ellelor.push.core.network;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.CoreUrlManager;
import retrofit2.Retrofit;
import com.valderia.core.utils.text.StringUtil;

public class PushUrlManager {

    private static final String DEBUG_HOST = "https://service-test.example";
    private static String host_sdk = DEBUG_HOST;

    static {
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("push_host", ApplicationContextHolder.get()))) {
            host_sdk = SDKConfigManager.getInstance().getStringConfig("push_host", ApplicationContextHolder.get());
        }
    }

    /**
     * Passing false re-reads the config, but a blank value leaves the current host, whether debug
     * or manually set, in place.
     */
    public static void setDebugHost(boolean isDebug) {
        if (isDebug) {
            host_sdk = DEBUG_HOST;
            return;
        }
        // 设置发布环境-正式
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("push_host", ApplicationContextHolder.get()))) {
            host_sdk = SDKConfigManager.getInstance().getStringConfig("push_host", ApplicationContextHolder.get());
        }
    }

    public static void setSdkHost(String host){
        host_sdk = host;
    }

    public static Retrofit getPushRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk + "/");
    }

}
