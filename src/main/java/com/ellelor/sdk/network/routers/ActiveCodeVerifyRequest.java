/*
 * A single Retrofit POST to activeCode/verify. The caller builds and signs the JSON body, supplies
 * the header map and runs the returned call itself.
 */
package com.ellelor.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 激活码校验：body 为 {activeCode, distributor, timestamp, 签名} 的 JSON 文本
 */
public interface ActiveCodeVerifyRequest {

    @POST("activeCode/verify")
    Call<SDKServerResponse> verifyActiveCode(@HeaderMap Map<String, String> headers,
                                             @Body String body);
}
