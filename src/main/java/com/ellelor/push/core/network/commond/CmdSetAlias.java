/*
 * Sends an alias name to the push server and reports plain success or failure to a callback.
 * setAlias posts a one-field JSON body with the shared headers through the retrying enqueue
 * helper. Every outcome is then moved onto the main thread. All failures use code 1002, and each
 * received response is logged after the callback runs.
 */
package com.ellelor.push.core.network.commond;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.ellelor.push.core.SimpleselectPushError;
import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.internal.AdditionPushManager;
import com.ellelor.push.core.network.PushUrlManager;
import com.ellelor.push.core.network.routers.SetAliasRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSetAlias {

    public interface CmdSetAliasCallback {
        void onSuccess();

        void onFail(SimpleselectPushError error);
    }

    /**
     * A null callback is allowed: the request still goes out, and its outcome is only logged, or
     * dropped on a transport failure.
     */
    public void setAlias(String aliasName, final CmdSetAliasCallback callback) {
        SetAliasRequest request = PushUrlManager.getPushRetrofit().create(SetAliasRequest.class);
        Call<SDKServerResponse> call = request.setAlias(HeaderManager.getInstance().getHeadersMap(), getRequestBody(aliasName));
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // Success needs both a 2xx HTTP status and a success state in the
                            // body; the body's data is ignored.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // The server refused the alias, and its state message is
                                // forwarded.
                                if (callback != null) {
                                    callback.onFail(new SimpleselectPushError(
                                            1002, response.body().getState().getMsg()
                                    ));
                                }

                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(new SimpleselectPushError(
                                        1002, response.message()
                                ));
                            }
                        }
                        // Runs after either branch, so the callback has already been told before
                        // this line is logged.
                        SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "set alias result：" + response.toString());

                    }
                });

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail(new SimpleselectPushError(
                                    1002, t.getMessage()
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
                // Fixed delay that does not depend on currentRetryCount.
                return 3000;
            }
        }, 2);
    }

    /**
     * For example "vip" becomes {"aliasName":"vip"}. A failed put is only printed, and the body is
     * still returned.
     */
    private String getRequestBody(String aliasName) {
        JSONObject json = new JSONObject();
        try {
            json.put("aliasName", aliasName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
