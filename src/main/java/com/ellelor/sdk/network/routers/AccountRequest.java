/*
 * Retrofit declarations for the guest login, logout and link POST endpoints. Each sends a
 * caller-built JSON string with caller-supplied headers and returns an SDKServerResponse call,
 * which the caller must enqueue or execute.
 */
package com.ellelor.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * SDK 服务器账号接口（SdkUrlManager.getAccountRetrofit），body 为 JSON 文本
 */
public interface AccountRequest {

    @POST("guestLogin")
    Call<SDKServerResponse> guestLogin(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("logout")
    Call<SDKServerResponse> logout(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("link")
    Call<SDKServerResponse> link(@HeaderMap Map<String, String> headers, @Body String body);
}
