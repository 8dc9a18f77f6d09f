/*
 * Sends analytics events to the analysis server and keeps a count of foreground time. onEvent
 * builds a JSON body, posts it asynchronously through the analysis Retrofit and only logs the
 * outcome. onResume and onPause open and close a foreground span on the shared static fields, and
 * getOnlineTime adds any span that is still open.
 */
package com.valderia.core.func.analysis;

import android.os.SystemClock;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 数据分析：事件（附带 ModuleAnalysis 的全局参数）上报到分析中心；统计前台在线时长
 */
public class JMData {

    interface AnalyzeRequest {
        @POST
        Call<SDKServerResponse> post(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
    }

    /**
     * Milliseconds of closed foreground spans.
     */
    private static long onlineTime = 0;
    /**
     * elapsedRealtime at the last onResume, or -1 while not in the foreground.
     */
    private static long resumeTime = -1;

    /**
     * Posts {"event", "time", "puid", "params", "global"} to CoreUrlManager.getAnalyzePostUrl().
     */
    public static void onEvent(final String eventName, Map<String, String> params) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", eventName);
            body.put("time", System.currentTimeMillis());
            if (ApplicationContextHolder.get() != null) {
                body.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
            }
            // A null params map is sent as an empty object, so the field is always present.
            body.put("params", params == null ? new JSONObject() : new JSONObject(params));
            body.put("global", new JSONObject(ModuleAnalysis.getGlobalParams()));
            CoreUrlManager.getAnalysisRetrofit().create(AnalyzeRequest.class)
                    .post(CoreUrlManager.getAnalyzePostUrl(), HeaderManager.getInstance().getHeadersMap(), body.toString())
                    .enqueue(new Callback<SDKServerResponse>() {
                        @Override
                        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                            LogUtil.d("JMData", "onEvent " + eventName + ": " + response.code());
                        }

                        @Override
                        public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                            LogUtil.e("JMData", "onEvent " + eventName + " failed: " + t);
                        }
                    });
        } catch (Exception e) {
            // Failures while building or enqueuing are only logged; onEvent does not pass
            // exceptions to its caller.
            LogUtil.e("JMData", "onEvent " + eventName + " error: " + e);
        }
    }

    /**
     * The game came to the foreground: online time counts from now.
     */
    public static synchronized void onResume() {
        // A second onResume without an onPause keeps the earlier start, so no time is counted
        // twice.
        if (resumeTime < 0) {
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The game left the foreground: the time since onResume is added.
     */
    public static synchronized void onPause() {
        // An onPause without a prior onResume changes nothing.
        if (resumeTime >= 0) {
            // elapsedRealtime is monotonic, so wall-clock changes do not alter the sum. For
            // example, a resume at 10000 and a pause at 25000 add 15000.
            onlineTime += SystemClock.elapsedRealtime() - resumeTime;
            resumeTime = -1;
        }
    }

    /**
     * @return the time in ms the game has been in the foreground in this process
     */
    public static synchronized long getOnlineTime() {
        // An open span counts up to now without being closed. With 15000 stored and a resume at
        // 30000, a call at 32000 returns 17000.
        return onlineTime + (resumeTime >= 0 ? SystemClock.elapsedRealtime() - resumeTime : 0);
    }
}
