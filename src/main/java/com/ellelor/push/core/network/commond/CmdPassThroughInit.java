/*
 * Registers a push platform and its registration id with the push server, then reports the device
 * id the server returns to a listener. init builds a JSON body and sends it through the Retrofit
 * client from PushUrlManager with the shared header map. It then hands the call to a retrying
 * enqueue helper. Every outcome is posted to the main thread before the listener runs, and every
 * failure, whatever its cause, carries code 1001.
 */
package com.ellelor.push.core.network.commond;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.ellelor.push.core.SimpleselectPushError;
import com.ellelor.push.core.network.PushUrlManager;
import com.ellelor.push.core.network.routers.PassThroughInitRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdPassThroughInit {

    public interface CmdPassThroughInitListener {
        void onSucceed(String deviceId);

        void onFail(SimpleselectPushError error);
    }

    /**
     * The listener may be null: each branch checks it, so the request still runs and its result is
     * simply dropped.
     */
    public void init(String platform, String regId, final CmdPassThroughInitListener listener) {
        PassThroughInitRequest request = PushUrlManager.getPushRetrofit().create(PassThroughInitRequest.class);
        // Headers come from the core network HeaderManager, not the deprecated class in this
        // package.
        Call<SDKServerResponse> call = request.passThroughInit(HeaderManager.getInstance().getHeadersMap(), getRequestBody(platform, regId));
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                // Every branch below runs inside runOnMainThread, so the listener is always
                // invoked from the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                try {
                                    // The data string must itself be a JSON object with a deviceId
                                    // string. For example {"deviceId":"abc"} yields "abc", while a
                                    // missing key or unparsable text throws and lands in the
                                    // catch.
                                    final String data = response.body().getData();
                                    JSONObject json = new JSONObject(data);
                                    String deviceId = json.getString("deviceId");
                                    if (listener != null) {
                                        listener.onSucceed(deviceId);
                                    }
                                } catch (JSONException e) {
                                    if (listener != null) {
                                        listener.onFail(new SimpleselectPushError(
                                                1001, e.toString()
                                        ));
                                    }
                                }

                            } else {
                                // The HTTP call succeeded but the server's state reported failure,
                                // and its message becomes the error text.
                                if (listener != null) {
                                    listener.onFail(new SimpleselectPushError(
                                            1001, response.body().getState().getMsg()
                                    ));
                                }

                            }
                        } else {
                            // For a non-2xx HTTP status, the reason phrase is passed along, still
                            // under 1001.
                            if (listener != null) {
                                listener.onFail(new SimpleselectPushError(
                                        1001, response.message()
                                ));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(new SimpleselectPushError(
                                    1001, t.getMessage()
                            ));
                        }
                    }
                });
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {
            }

            @Override
            public long onRetryDelay(int currentRetryCount) {
                // Returns the same 3000 for every retry, whatever the count. The 2 passed below
                // goes to retryEnqueue alongside it.
                return 3000;
            }
        }, 2);
    }

    /**
     * Produces for example {"platform":"p","regId":"r"}. The catch only prints, so the body is
     * returned even if a put failed.
     */
    private String getRequestBody(String platform, String regId) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("regId", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
