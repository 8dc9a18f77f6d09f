/*
 * Builds Retrofit clients for the gateway, customer, anti-addiction, ranking and cloud-file
 * services from a swappable host strategy. A static field holds either a release strategy, which
 * reads the mutable sdkHost and customerHost at call time, or a debug strategy built on fixed test
 * constants, and it starts as release. Both setters update a host and switch back to release, so a
 * debug choice made through reSetHost(true) is undone by any later setter call. Every getter
 * builds a new Retrofit, and half of them attach a new logging OkHttpClient.
 */
package com.ellelor.sdk.network;

import com.valderia.core.utils.LogUtil;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

@Deprecated
public class UrlManager {

    private static final String TAG = "UrlManager";
    private static String customerHost = "https://crm-client.example";
    private static String sdkHost = "https://sdk-api.example";

    private static final String DEBUG_HOST = "https://sdk-gateway-test.example";
    private static final String DEBUG_Customer = "https://crm-client-test.example";

    /**
     * Read through getHost on every Retrofit call, so swapping it affects only clients built
     * afterwards.
     */
    private static GetHost hostContainer;

    static {
       LogUtil.e("Use ReleaseHost");
       hostContainer = new ReleaseHost();
    }

    public static void setCustomerHost(String customerHost) {
        UrlManager.customerHost = customerHost;
        reSetHost(false);
    }

    public static void setSdkHost(String sdkHost) {
        UrlManager.sdkHost = sdkHost;
        // Also passes the same host to the core library's UrlManager.
        com.valderia.core.network.UrlManager.setSdkHost(sdkHost);
        reSetHost(false);
    }

    /**
     * Replaces the strategy with a new instance; neither implementation holds state, so nothing
     * carries over.
     */
    public static void reSetHost(boolean isDebug){
        if(isDebug){
            LogUtil.e("reset DebugHost");
            hostContainer = new DebugHost();
        }else{
            LogUtil.e("reset ReleaseHost");
            hostContainer = new ReleaseHost();
        }
    }


    private static GetHost getHost(){
        return hostContainer;
    }

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder().baseUrl(
                getHost().getConfigHost()
        ).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static Retrofit getAccountRetrofit() {
        return new Retrofit.Builder().baseUrl(
                getHost().getAccountHost()
        ).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }


    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder().baseUrl(
                getHost().getPurchaseHost()
        ).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder().baseUrl(
                getHost().getHost()
        ).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static String getCustomerHost(){
        return getHost().getCustomerHost();
    }
    /**
     * Unlike getCustomerHost, which returns the string, this builds a Retrofit on the customer
     * host without getHttpClient, so Retrofit's default OkHttpClient is used.
     */
    public static Retrofit getCustomerHost2(){
        return new Retrofit.Builder().baseUrl(
                getHost().getCustomerHost()
        ).addConverterFactory(GsonConverterFactory.create()).build();
    }


    /**
     * Built without getHttpClient, so its timeouts, retry setting and body logging do not apply
     * here.
     */
    public static Retrofit getAddictionHost() {
        return new Retrofit.Builder().baseUrl(
            getHost().getAddictionHost()
        ).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Uses the same path as getAddictionHost in both strategies, but unlike it attaches the
     * logging client.
     */
    public static Retrofit getRealnameHost() {
        return new Retrofit.Builder().baseUrl(
                getHost().getRealnameHost()
        ).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder().baseUrl(
                getHost().getRankQuery()
        ).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getCloudFile() {
        return new Retrofit.Builder().baseUrl(
                getHost().getCloudFile()
        ).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * 统一化，直接返回retrofit
     */
    public static Retrofit getRetrofitFromUrl(String url){
        // Takes the URL as given, and Retrofit's builder throws IllegalArgumentException if it
        // does not end in a slash.
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
    }


    /**
     * Supplies one base URL per service; every method except getCustomerHost returns a path ending
     * in a slash, and the customer host is returned unchanged.
     */
    private interface GetHost{
        String getAccountHost();

        String getConfigHost();

        String getPurchaseHost();

        String getHost();

        String getCustomerHost();

        String getAddictionHost();

        String getRealnameHost();

        String getRankQuery();

        String getCloudFile();

    }

    /**
     * Ignores setSdkHost and setCustomerHost and returns only the test constants.
     */
    private static class DebugHost implements GetHost{

        @Override
        public String getAccountHost() {
            return DEBUG_HOST+"/account/";
        }

        @Override
        public String getConfigHost() {
            return DEBUG_HOST+"/config/";
        }

        @Override
        public String getPurchaseHost() {
            return DEBUG_HOST+"/pay/";
        }

        @Override
        public String getHost() {
            return DEBUG_HOST+"/";
        }

        @Override
        public String getCustomerHost() {
            return DEBUG_Customer;
        }

        @Override
        public String getAddictionHost() {
            return DEBUG_HOST+"/addictionPrevent/";
        }

        @Override
        public String getRealnameHost() {
            return DEBUG_HOST+"/addictionPrevent/";
        }

        @Override
        public String getRankQuery() {
            return DEBUG_HOST+"/rank/";
        }

        @Override
        public String getCloudFile() {
            return DEBUG_HOST+"/game/";
        }
    }
    /**
     * Concatenates on every call, so a host changed by a setter shows up in the next Retrofit
     * built.
     */
    private static class ReleaseHost implements GetHost{

        @Override
        public String getAccountHost() {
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

        @Override
        public String getRealnameHost() {
            return sdkHost+"/addictionPrevent/";
        }

        @Override
        public String getRankQuery() {
            return sdkHost+"/rank/";
        }

        @Override
        public String getCloudFile() {
            return sdkHost+"/game/";
        }
    }


    /**
     * Each call builds a separate client with its own connection pool, waiting up to 30 seconds
     * each to connect, read and write, and retrying on connection failure.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(httpLoggingInterceptor())
                .build();
    }


    /**
     * At BODY level the headers and full bodies of every request and response passing through the
     * client are written to LogUtil.d under the UrlManager tag.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor() {
        // 日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                LogUtil.d(TAG, message);
            }
        }).setLevel(level);

    }
}
