/*
 * Fetches the SDK's online parameters on request and keeps them for later reads. request posts the
 * distributor and a timestamp and lets SDKRetrofitHelper retry transport failures. On a successful
 * state it parses "sdk_params" and "notification" from the response data. Every outcome reaches
 * the callback on the main thread, either with the params or with an error built by fail. The
 * stored pair is written and read under the instance's monitor, so the getters see either the old
 * values or the new ones.
 */
package com.valderia.core.func.open_params;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 在线参数：SDK 初始化时从 SDK 服务器（config 接口）获取
 * data: {"sdk_params":{...},"notification":{"open":true}}
 */
public class OnlineParams {

    /**
     * Relative path, so it resolves against the base URL of the Retrofit passed to request.
     */
    interface OnlineParamsRequest {
        @POST("online_params")
        Call<SDKServerResponse> getOnlineParams(@HeaderMap Map<String, String> headers, @Body String body);
    }

    public static class Notification {
        private final boolean open;

        Notification(boolean open) {
            this.open = open;
        }

        /**
         * 是否开启通知（推送初始化时是否申请通知权限）
         */
        public boolean isOpen() {
            return open;
        }
    }

    /**
     * Starts empty so getSdkParamsJson works before any response arrives; each successful response
     * replaces it.
     */
    private JSONObject sdkParamsJson = new JSONObject();
    /**
     * Null until a response carries a "notification" object.
     */
    private Notification notification;

    public static OnlineParams getInstance() {
        return Instance.instance;
    }

    private OnlineParams() {
    }

    private static class Instance {
        static OnlineParams instance = new OnlineParams();
    }

    /**
     * Fetches the online params from the SDK server's config retrofit and keeps them. The
     * callback runs on the main thread with the sdk params.
     */
    public void request(Retrofit configRetrofit, final SimpleselectCoreCallback<JSONObject> callback) {
        String body;
        try {
            JSONObject content = new JSONObject();
            content.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));
            // Seconds since the epoch, not milliseconds.
            content.put("timestamp", System.currentTimeMillis() / 1000);
            body = content.toString();
        } catch (Exception e) {
            // If building the JSON fails, an empty object is posted instead of giving up.
            body = "{}";
        }
        // getHeaderSign receives the same text that is posted, so the body must be final before
        // this call.
        Call<SDKServerResponse> call = configRetrofit.create(OnlineParamsRequest.class)
                .getOnlineParams(HeaderManager.getInstance().getHeaderSign(body), body);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                SDKServerResponse result = response.body();
                if (!response.isSuccessful() || result == null) {
                    // A non-2xx HTTP status or an empty body is reported in the server domain with
                    // the HTTP code and message.
                    fail(callback, "SimpleselectErrorDomainServer", response.code(), response.message());
                } else if (!SDKRetrofitHelper.isSucceedState(result.getState())) {
                    // A state other than success is reported with the server's code and message,
                    // or with -1 and "no state" when the state is missing.
                    fail(callback, "SimpleselectErrorDomainServer",
                            result.getState() == null ? -1 : result.getState().getCode(),
                            result.getState() == null ? "no state" : result.getState().getMsg());
                } else {
                    try {
                        // Missing or malformed data text throws here and ends in the client domain
                        // with code -1.
                        JSONObject data = new JSONObject(result.getData());
                        JSONObject params = data.optJSONObject("sdk_params");
                        JSONObject notice = data.optJSONObject("notification");
                        synchronized (OnlineParams.this) {
                            // Each response replaces both values, so a response without
                            // "notification" clears an earlier setting.
                            sdkParamsJson = params == null ? new JSONObject() : params;
                            // optBoolean gives false when "open" is absent.
                            notification = notice == null ? null : new Notification(notice.optBoolean("open"));
                        }
                        if (callback != null) {
                            callback.success(sdkParamsJson);
                        }
                    } catch (Exception e) {
                        fail(callback, "SimpleselectErrorDomainClient", -1, e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                fail(callback, "SimpleselectErrorDomainClient", -1, String.valueOf(t));
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {
                LogUtil.e("OnlineParams", "request failed, retry " + currentRetryCount + ": " + t);
            }

            @Override
            public long onRetryDelay(int retryTime) {
                // With two retries and a 3000 ms wait, a failing request is tried three times
                // before onFailure.
                return 3000;
            }
        }, 2);
    }

    /**
     * Logs the failure, then reports it only if a callback was given.
     */
    private static void fail(SimpleselectCoreCallback<JSONObject> callback, String domain, int code, String msg) {
        LogUtil.e("OnlineParams", "request failed: " + code + " " + msg);
        if (callback != null) {
            callback.failure(SimpleselectCoreError.newBuilder(domain).setDomainCode(code).setDomainMessage(msg).build());
        }
    }

    /**
     * @return the "sdk_params" of the online params, empty before they arrive
     */
    public synchronized JSONObject getSdkParamsJson() {
        // Returns the stored object itself, not a copy.
        return sdkParamsJson;
    }

    /**
     * @return the notification setting, null when the server sent none
     */
    public synchronized Notification getNotification() {
        return notification;
    }
}
