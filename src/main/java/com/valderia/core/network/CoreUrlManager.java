/*
 * Holds the current base addresses of the analysis and attribution servers, plus the analysis flow
 * name, as mutable static fields, and hands out Retrofit instances and full URLs built from them.
 * Class initialisation first builds one shared OkHttpClient and then replaces each default with
 * its matching SDK config value when that value is non-blank. After that, reSetHost and the
 * setters may overwrite the fields at any time. Every getter reads the fields at call time, so a
 * Retrofit or URL obtained earlier keeps the address that was current when it was built.
 */
package com.valderia.core.network;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.concurrent.TimeUnit;

/**
 * URL 管理器<br>
 *      提供两个中心的地址信息 <br>
 *          1、综合分析 <br>
 *          2、ATT 监控 <br>
 */
public class CoreUrlManager {

    /**
     * Last path segment of the analysis post URL; it can be replaced by the "analyze_flow" config
     * value or by setAnalyzeFlow.
     */
    private static String analyzeFlow = "light_client_log";

    /**
     * 综合分析中心
     */
    private static String analyzeHost = "https://collector.vendor.example";
    /**
     * ATT 监控 （独立中心）
     */
    private static String attReleaseHost = "https://tracking.vendor.example";


    /**
     * Built once in the static block and passed to every Retrofit from getRetrofitFromUrl, so all
     * of them share its timeouts, retry setting and logging.
     */
    private static final OkHttpClient okHttpClient;

    /**
     * At BODY level the interceptor sends request and response headers and bodies through
     * LogUtil.d, line by line.
     */
    private static final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.d(message);
                }
            }
    ).setLevel(HttpLoggingInterceptor.Level.BODY);

    static {
        // Connect, read and write are each capped at 30 seconds, and OkHttp may retry a request
        // once a connection fails.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(httpLoggingInterceptor)
                .build();


        // A config value replaces the default only when it is non-blank; an empty or missing
        // "analyze_host" leaves the default in place.
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get()))) {
            analyzeHost = SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get());
        }
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get()))) {
            analyzeFlow = SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get());
        }
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get()))) {
            attReleaseHost = SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get());
        }
    }

    /**
     * 重设分析与归因地址
     * @param isDebug 为 true 时恢复默认地址，否则读取配置中的地址
     */
    public static void reSetHost(boolean isDebug) {
        // Debug restores the three defaults. Non-debug re-reads the config, but a blank config
        // value leaves the field as it is, so a value set earlier through a setter survives.
        if (isDebug) {
            analyzeHost = "https://collector.vendor.example";
            attReleaseHost = "https://tracking.vendor.example";
            analyzeFlow = "light_client_log";
        } else {
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get()))) {
                analyzeHost = SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get());
            }
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get()))) {
                analyzeFlow = SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get());
            }
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get()))) {
                attReleaseHost = SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get());
            }
        }
    }

    /**
     * 设置ATT 的服务器
     *
     * <b>开放API到上层</b>
     *
     * @param host ATT 服务器地址
     */
    public static void setATTHost(String host) {
        // Stored without checks; the next getAttribute call uses it as the base URL.
        attReleaseHost = host;
    }

    public static String getAnalyzeHost() {
        return analyzeHost;
    }

    public static void setAnalyzeHost(String host) {
        analyzeHost = host;
    }

    public static String getAnalyzeFlow() {
        return analyzeFlow;
    }

    public static void setAnalyzeFlow(String analyzeFlow) {
        CoreUrlManager.analyzeFlow = analyzeFlow;
    }

    /**
     * Each call builds a new Retrofit from the attribution address current at that moment.
     */
    public static Retrofit getAttribute() {
        return getRetrofitFromUrl(attReleaseHost);
    }

    public static Retrofit getAnalysisRetrofit() {
        return getRetrofitFromUrl(analyzeHost);
    }

    /**
     * For host H and flow F the result is H/clientlog/F; the time URL below is built the same way
     * as H/time.
     */
    public static String getAnalyzePostUrl() {
        return analyzeHost + "/clientlog/" + analyzeFlow;
    }

    public static String getAnalyzeTimeUrl() {
        return analyzeHost + "/time";
    }


    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException when the string is not a valid http
     * or https URL, or when it has a path that does not end in "/". Each call adds a Gson
     * converter and the shared okHttpClient.
     */
    public static Retrofit getRetrofitFromUrl(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
