/*
 * Sends one tag name to the push server and tells a callback whether it was accepted. setTags
 * wraps the name in a JSON body and posts it with the shared headers via the retrying enqueue
 * helper. Each outcome is moved to the main thread. Failures of every kind carry code 1003, and
 * received responses are logged once the callback has run.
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
import com.ellelor.push.core.network.routers.SetTagsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSetTags {

    public interface CmdSetTagsCallback {
        void onSuccess();

        void onFail(SimpleselectPushError error);
    }

    /**
     * The tagName string is sent as given, with no splitting or joining here. A null callback
     * still lets the request run.
     */
    public void setTags(String tagName, final CmdSetTagsCallback callback) {
        SetTagsRequest request = PushUrlManager.getPushRetrofit().create(SetTagsRequest.class);
        Call<SDKServerResponse> call = request.setTags(HeaderManager.getInstance().getHeadersMap(), getRequestBody(tagName));
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // Both checks must pass: a 2xx status first, then a success state in
                            // the body.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // Rejected by the server, so the state's message becomes the error
                                // text.
                                if (callback != null) {
                                    callback.onFail(new SimpleselectPushError(
                                            1003, response.body().getState().getMsg()
                                    ));
                                }

                            }
                        } else {
                            // An HTTP-level failure, reported with the reason phrase rather than
                            // the status code.
                            if (callback != null) {
                                callback.onFail(new SimpleselectPushError(
                                        1003, response.message()
                                ));
                            }
                        }
                        SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "set tag result：" + response.toString());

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
                                    1003, t.getMessage()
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
                // Constant delay for each retry; currentRetryCount is not consulted.
                return 3000;
            }
        }, 2);
    }

    /**
     * For example "news" gives {"tagName":"news"}. A null tagName leaves the key out, since
     * JSONObject.put with a null value removes it.
     */
    private String getRequestBody(String tagName) {
        JSONObject json = new JSONObject();
        try {
            json.put("tagName", tagName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
