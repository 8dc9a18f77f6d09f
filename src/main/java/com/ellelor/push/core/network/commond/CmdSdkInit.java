/*
 * Performs the SDK init call and turns the server's data into an SdkInitInfo for the listener. The
 * JSON body holds the package name, the given ids, platform, registration id, a fixed SDK version
 * string, a pass-through flag and the device brand. It is posted with the shared headers through
 * the retrying enqueue helper, and results are moved to the main thread. Error codes separate
 * causes: 1006 for a server failure state, the HTTP status for a failed HTTP response, and 1000
 * for parse errors and transport failures.
 */
package com.ellelor.push.core.network.commond;

import android.content.Context;
import android.os.Build;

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
import com.ellelor.push.core.network.commond.info.SdkInitInfo;
import com.ellelor.push.core.network.routers.SdkInitRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSdkInit {

    public interface CmdSdkInitListener {
        void onSucceed(SdkInitInfo sdkInitInfo);

        void onFail(SimpleselectPushError error);
    }

    /**
     * context is used only for its package name, so a null context throws before any request is
     * made.
     */
    public void init(Context context, String openDeviceId, String cgi, String platform, String regId, final CmdSdkInitListener listener) {
        SdkInitRequest request = PushUrlManager.getPushRetrofit().create(SdkInitRequest.class);
        Call<SDKServerResponse> call = request.sdkInit(HeaderManager.getInstance().getHeadersMap(), getRequestBody(context.getPackageName(), openDeviceId, cgi, platform, regId));
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // SdkInitInfo construction parses the server data and may throw
                        // JSONException. When it does, the result log line below is skipped and
                        // the listener gets 1000.
                        try {
                            if (response.isSuccessful()) {
                                if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                    SdkInitInfo result = new SdkInitInfo(response.body().getData());
                                    if (listener != null) {
                                        listener.onSucceed(result);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFail(new SimpleselectPushError(
                                                1006, response.body().getState().getMsg()
                                        ));
                                    }

                                }
                            } else {
                                // Unlike the other commands, a failed HTTP response reports its
                                // own status code, for example 500, instead of a fixed code.
                                if (listener != null) {
                                    listener.onFail(new SimpleselectPushError(
                                            response.code(), response.message()
                                    ));
                                }
                            }
                            // Logged for every response that reached this point without a parse
                            // error, whichever branch ran.
                            SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "sdk init result：" + response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "sdk init fail：" + e);
                            if (listener != null) {
                                listener.onFail(new SimpleselectPushError(
                                        1000, e.getMessage()
                                ));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                // A transport failure uses 1000, the same code as a parse error, so only the
                // message tells the two apart.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(new SimpleselectPushError(
                                    1000, t.getMessage()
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
                // Returns a constant 3000 whatever the retry count, paired with the 2 passed to
                // retryEnqueue.
                return 3000;
            }
        }, 2);
    }

    /**
     * Caller values go in as given, alongside the fixed "1.4" version and Build.BRAND.
     * enablePassThrough is "Y" only when a provider is registered under "self", otherwise "N".
     */
    private String getRequestBody(String packageName, String openDeviceId, String cgi, String platform, String regId) {
        JSONObject json = new JSONObject();
        try {
            json.put("openDeviceId", openDeviceId);
            json.put("pn", packageName);
            json.put("cgi", cgi);
            json.put("platform", platform);
            json.put("regId", regId);
            json.put("sdkVersion", "1.4");
            //  是否支持透传的字段
            json.put("enablePassThrough", AdditionPushManager.getInstance().getPlatformProvider("self")!=null  ? "Y" : "N");
            json.put("brand", Build.BRAND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }
}
