/*
 * Opens a Douyin user-profile page by chaining two calls to the Douyin open API. The first
 * requests a client-credential token. The second requests a profile schema, authorized by that
 * token, and the returned schema is launched as a view intent from the application context. Both
 * requests are built against DOUYIN_HOST and sent through SDKRetrofitHelper.retryEnqueue with a
 * zero retry delay. Every failure, whether HTTP, network, JSON or a non-success code in the
 * payload, becomes a server-domain SimpleselectCoreError passed to the caller's callback, which
 * may be null.
 */
package com.ellelor.sdk.social.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinManager {

    /**
     * Base URL given to CoreUrlManager for both requests; the relative paths come from the two
     * Retrofit interfaces.
     */
    public static final String DOUYIN_HOST = "https://open.douyin.com";
    public static final String DOUYIN_HOST_SAND = "https://open-sandbox.douyin.com";

    /**
     * Only starts the chain in getUserPage; the outcome arrives later through the callback from
     * the network callbacks.
     */
    public static void jumpPreSonalHome(Activity activity,final SimpleselectCoreCallback<String> callback) {
        getUserPage(callback);
    }

    /**
     * 获取抖音用户信息页面
     * 进入 抖音个人首页 场景
     */
    private static void getUserPage(final SimpleselectCoreCallback<String> callback){
        // The profile request is built only inside the token callback, because its access-token
        // header needs that value. A token failure is forwarded unchanged, and no profile request
        // is made.
        getClientToken(new SimpleselectCoreCallback<String>() {
            @Override
            public void success(String accessToken) {
                // The token goes in an access-token header next to the JSON content type; the body
                // is a JSON object with an open_id field.
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json");
                headers.put("access-token", accessToken);
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("open_id", "");
                } catch (JSONException e) {
                }
                String params = paramsJson.toString();
                Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(DOUYIN_HOST).create(GetUserProfileRequest.class).
                        getUserProfile(headers, params);

                // onRetryDelay returns 0 for every retry count and onRetryFailure does nothing, so
                // only onResponse and onFailure report to the caller.
                SDKRetrofitHelper.getInstance().retryEnqueue(call,
                        new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                            @Override
                            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                                // A 2xx status can still carry an API error, so the JSON in
                                // getOriginData is checked for err_no, where 0 means success.
                                if (response.isSuccessful()) {
                                    try {
                                        JSONObject responseJson = new JSONObject(response.body().getOriginData());
                                        int errNo = responseJson.getInt("err_no");
                                        // For example, {"err_no":0,"data":{"schema":"<uri>"}}
                                        // opens <uri>, while {"err_no":5,"err_msg":"m"} fails with
                                        // domain code 5 and message m.
                                        if(errNo == 0){//成功
                                            JSONObject jsonData = responseJson.getJSONObject("data");
                                            String schema = jsonData.getString("schema");
                                            try {
                                                // Started from the application context, so in a new
                                                // task. Any launch exception, such as no app handling
                                                // the schema, becomes a server-domain failure.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                ApplicationContextHolder.get().startActivity(intent);
                                                if(callback!=null){
                                                    callback.success("");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if(callback!=null){
                                                    callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                                                }
                                            }
                                        }else{
                                            String errMsg = responseJson.getString("err_msg");
                                            if(callback!=null){
                                                callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(errNo).setDomainMessage(errMsg).build());
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON, or a missing err_no, data, schema or
                                        // err_msg key, ends here with code -1.
                                        if(callback!=null){
                                            callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                                        }
                                    }
                                } else {
                                    // On a non-2xx status the HTTP code becomes the domain code.
                                    // Retrofit leaves body() null for unsuccessful responses, so
                                    // the message normally stays empty.
                                    int code = response.code();
                                    String errorMessage = "";
                                    if (response.body() != null) {
                                        errorMessage = response.body().toString();
                                    }
                                    if(callback!=null){
                                        callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(code).setDomainMessage(errorMessage).build());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                                // Transport-level failures report code -1 with the throwable's
                                // text.
                                if(callback!=null){
                                    callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(-1).setDomainMessage(t.toString()).build());
                                }
                            }

                            @Override
                            public long onRetryDelay(int retryCount) {
                                return 0;
                            }

                            @Override
                            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                            }
                        }, 0);
            }

            @Override
            public void failure(SimpleselectCoreError error) {
                if(callback!=null){
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * 获取抖音 访问Token
     * API 调用凭证
     */
    private static void getClientToken(final SimpleselectCoreCallback<String> callback){

        // Sends only a JSON content type header. On success the callback receives the access_token
        // string; on any failure it receives a server-domain error.
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("client_key", "");
            paramsJson.put("client_secret", "");
            paramsJson.put("grant_type", "client_credential");
        } catch (JSONException e) {
        }
        String params = paramsJson.toString();
        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(DOUYIN_HOST).create(ClientTokenRequest.class).
                getClientToken(headers, params);

        // Uses the same zero-delay retry setup as the profile request.
        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject responseJson = new JSONObject(response.body().getOriginData());
                                // message and data are both read before the branch, so a failure
                                // payload missing either key ends in the JSONException catch with
                                // code -1 instead of its own error code.
                                String message = responseJson.getString("message");
                                JSONObject jsonData = responseJson.getJSONObject("data");
                                // For example, {"message":"success","data":{"access_token":"t1"}}
                                // passes "t1" on, while
                                // {"message":"error","data":{"error_code":10008,"description":"d"}}
                                // fails with code 10008 and message d.
                                if("success".equals(message)){
                                    String accessToken = jsonData.getString("access_token");
                                    if(callback!=null){
                                        callback.success(accessToken);
                                    }
                                } else {
                                    int errorCode = jsonData.getInt("error_code");
                                    String description = jsonData.getString("description");
                                    if(callback!=null){
                                        callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(errorCode).setDomainMessage(description).build());
                                    }
                                }
                            } catch (JSONException e) {
                                if(callback!=null){
                                    callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                                }
                            }
                        }else{
                            // Same handling as the profile request: the HTTP code becomes the
                            // domain code, with body text only when Retrofit returned a body.
                            int code = response.code();
                            String errorMessage = "";
                            if (response.body() != null) {
                                errorMessage = response.body().toString();
                            }
                            if(callback!=null){
                                callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(code).setDomainMessage(errorMessage).build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if(callback!=null){
                            callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").setDomainCode(-1).setDomainMessage(t.toString()).build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 0;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 0);
    }
}
