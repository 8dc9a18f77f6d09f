/*
 * Builds a Gson-backed Retrofit client whose base URL comes from a swappable host strategy. The
 * release strategy reads the mutable sdkHost and the debug one a fixed test host. Class loading
 * logs the choice and selects release with the production host.
 */
package com.ellelor.push.core.network;

import com.ellelor.push.core.SimpleselectPushHandler;
import retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("unused")
@Deprecated
public class UrlManager {

    private static final String DEBUG_HOST = "https://service-test.example";
    private static String sdkHost;
    private static GetHost hostContainer;

    static {
        //  默认设置为Release
        SimpleselectPushHandler.getInstance()
                .getLogger()
                .logInfo("url", "Use ReleaseHost");
        hostContainer = new ReleaseHost();
        sdkHost = "https://service-prod.example";
    }

    /**
     * Storing a host also switches back to the release strategy, so any earlier debug choice is
     * dropped.
     */
    public static void setSdkHost(String sdkHost) {
        UrlManager.sdkHost = sdkHost;
        reSetHost(false);
    }

    public static void reSetHost(boolean isDebug){
        if(isDebug){
            hostContainer = new DebugHost();
        }else {
            hostContainer = new ReleaseHost();
        }
    }

    /**
     * Builds a new client on each call, reading the host at that moment.
     */
    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getHost().getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static GetHost getHost(){
        return  hostContainer;
    }

    private interface GetHost{
        String getHost();
    }

    /**
     * Reads sdkHost each time it's asked, so later setSdkHost calls take effect without replacing
     * this object.
     */
    private static class ReleaseHost implements GetHost{
        @Override
        public String getHost() {
            return sdkHost + "/";
        }
    }

    private static class DebugHost implements GetHost{
        @Override
        public String getHost() {
            return DEBUG_HOST + "/";
        }
    }

}
