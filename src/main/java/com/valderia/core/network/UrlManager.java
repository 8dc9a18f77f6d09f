/*
 * Marked deprecated. Chooses between two sets of service base URLs, release and debug, through the
 * private GetHost strategy held in hostContainer, and builds a Retrofit for each service from the
 * chosen set. Release addresses are assembled from mutable static hosts at call time, while debug
 * addresses come from fixed constants. Every host setter except setAnalyzeFlow switches back to
 * release mode. The analysis address stays outside the strategy, so it is the same in both modes.
 */
package com.valderia.core.network;

import retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.utils.LogUtil;

/**
 * 已废弃的地址管理器
 */
@Deprecated
public class UrlManager {

    private static final String TAG = UrlManager.class.getName();

    /**
     * Fixed root of every debug gateway path built by DebugHost.
     */
    private static final String DEBUG_HOST = "https://gateway-test.vendor.example";

    private static final String customerDebugHost = "https://support-test.vendor.example";

    private static final String adsDebugHost = "https://ads-test.vendor.example";

    /**
     * Path segment used by getAnalyzePostUrl; changing it does not touch the debug/release
     * selection.
     */
    private static String analyzeFlow = "light_client_log";

    /**
     * Release ads address, returned as it stands by ReleaseHost with no path appended.
     */
    private static String adsHost = "https://ads.vendor.example";

    /**
     * 综合分析中心
     */
    private static String analyzeHost = "https://collector.vendor.example";
    /**
     * ATT 监控 （独立中心）
     */
    private static String attReleaseHost = "https://tracking.vendor.example";

    private static String customerHost = "https://support.vendor.example";

    /**
     * Release gateway root; ReleaseHost appends service paths such as "/account/" to it.
     */
    private static String sdkHost = "https://gateway.vendor.example";

    static {
        // Class initialisation starts in release mode and logs the choice at error level.
        LogUtil.e(UrlManager.class.getName() + "---Use ReleaseHost");
        hostContainer = new ReleaseHost();
    }

    /**
     * Static initialisers run in textual order, and this declaration has no initialiser, so the
     * value assigned in the static block above stands. Adding "= null" here would reset it after
     * the block runs.
     */
    private static GetHost hostContainer;

    /**
     * 切换调试/正式地址
     * @param isDebug 为 true 时使用调试地址
     */
    public static void reSetHost(boolean isDebug) {
        // A new strategy object replaces the old one. Retrofit instances built earlier keep their
        // base URLs.
        if (isDebug) {
            LogUtil.e(TAG + "---Use DebugHost");
            hostContainer = new DebugHost();

        } else {
            LogUtil.e(TAG + "---Use ReleaseHost");
            hostContainer = new ReleaseHost();
        }
    }
    public static void setAnalyzeHost(String host) {
        analyzeHost = host;
        // Setting any host also forces release mode, because the stored values only matter to
        // ReleaseHost; a caller in debug mode leaves it by calling this.
        reSetHost(false);
    }
    /**
     * 设置ATT 的服务器
     *
     * <b>开放API到上层</b>
     *
     * @param host ATT 服务器地址
     */
    public static void setATTHost(String host) {
        attReleaseHost = host;
        reSetHost(false);
    }


    /**
     * Unlike the host setters, this leaves the current mode unchanged.
     */
    public static void setAnalyzeFlow(String analyzeFlow) {
        UrlManager.analyzeFlow = analyzeFlow;
    }

    public static String getAnalyzeFlow() {
        return analyzeFlow;
    }

    public static void setAdsHost(String adsHost) {
        UrlManager.adsHost = adsHost;
        reSetHost(false);
    }

    public static void setSdkHost(String sdkHost){
        UrlManager.sdkHost = sdkHost;
        reSetHost(false);
    }

    /**
     * No client is set, so Retrofit creates its own default OkHttpClient on each build, without
     * CoreUrlManager's timeouts or logging. Each call returns a new instance for the ads address
     * of the current mode.
     */
    public static Retrofit getAdsRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAdsHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getAccountRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAccountHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getConfigHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }


    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getPurchaseHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Built on the gateway root with a trailing "/", e.g. sdkHost S gives base URL "S/".
     */
    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getCustomerHost2() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getCustomerHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getAddictionHost() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAddictionHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRealNameHost() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getRealnameHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getRankQuery())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Both strategies return attReleaseHost, so attribution calls go to the same server in debug
     * and release mode.
     */
    public static Retrofit getAttribute() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getAttribute())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Reads analyzeHost directly, bypassing hostContainer, so debug mode does not change the
     * analysis address.
     */
    public static Retrofit getAnalysisRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getAnalyzeHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * For host H and flow F this gives H/clientlog/F.
     */
    public static String getAnalyzePostUrl() {
        return analyzeHost + "/clientlog/" + analyzeFlow;
    }

    public static String getAnalyzeTimeUrl() {
        return analyzeHost + "/time";
    }

    public static String getAnalyzeHost() {
        return analyzeHost;
    }

    /**
     * Returns whichever strategy reSetHost or the static block stored last.
     */
    private static GetHost getHost() {
        return hostContainer;
    }

    /**
     * 地址提供接口
     */
    private interface GetHost {
        /**
         * Each method returns a base URL for one service. All paths built by the implementations
         * end in "/", which is what Retrofit requires of a base URL that has a path.
         */
        String getAdsHost();

        String getAttribute();

        String getAccountHost();

        String getConfigHost();

        String getPurchaseHost();

        String getHost();

        String getCustomerHost();

        String getAddictionHost();

        String getRealnameHost();

        String getRankQuery();
    }

    /**
     * 正式服配置
     */
    private static class ReleaseHost implements GetHost {

        /**
         * Reads the static fields on every call, so a setter's new value shows up without a new
         * ReleaseHost.
         */
        @Override
        public String getAccountHost() {
            // sdkHost S gives "S/account/"; config, pay and rank follow the same pattern.
            return sdkHost+"/account/";
        }

        @Override
        public String getConfigHost() {
            return sdkHost+"/config/";
        }

        @Override
        public String getPurchaseHost() {
            return sdkHost+"/pay/";
        }

        @Override
        public String getHost() {
            return sdkHost+"/";
        }

        @Override
        public String getCustomerHost() {
            return customerHost;
        }

        @Override
        public String getAddictionHost() {
            return sdkHost+"/addictionPrevent/";
        }

        /**
         * Real-name checks and addiction prevention use the same "/addictionPrevent/" path.
         */
        @Override
        public String getRealnameHost() {
            return sdkHost + "/addictionPrevent/";
        }

        @Override
        public String getRankQuery() {
            return sdkHost + "/rank/";
        }


        /**
         * Ads and customer addresses are returned unchanged, so a value set without a trailing "/"
         * must be a bare host to pass Retrofit's base URL check.
         */
        @Override
        public String getAdsHost() {
            return adsHost;
        }

        @Override
        public String getAttribute() {
            return attReleaseHost;
        }
    }

    /**
     * Debug 配置
     */
    private static class DebugHost implements GetHost {


        /**
         * Every debug address comes from a constant, so the host setters have no effect while this
         * strategy is active, and they switch it out anyway.
         */
        @Override
        public String getAdsHost() {
            return adsDebugHost;
        }

        @Override
        public String getAttribute() {
            return attReleaseHost;
        }

        @Override
        public String getAccountHost() {
            return DEBUG_HOST + "/account/";
        }

        @Override
        public String getConfigHost() {
            return DEBUG_HOST + "/config/";
        }

        @Override
        public String getPurchaseHost() {
            return DEBUG_HOST + "/pay/";
        }

        @Override
        public String getHost() {
            return DEBUG_HOST + "/";
        }

        @Override
        public String getCustomerHost() {
            return customerDebugHost;
        }

        @Override
        public String getAddictionHost() {
            return DEBUG_HOST + "/addictionPrevent/";
        }

        @Override
        public String getRealnameHost() {
            return DEBUG_HOST + "/addictionPrevent/";
        }

        @Override
        public String getRankQuery() {
            return DEBUG_HOST + "/rank/";
        }
    }


}
