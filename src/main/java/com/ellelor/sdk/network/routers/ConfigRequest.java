/*
 * Retrofit declarations for the init and loggedConfig POST endpoints. Each sends a caller-built
 * JSON string with the given headers and yields an unexecuted SDKServerResponse call.
 */
package com.ellelor.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * SDK 服务器配置接口（SdkUrlManager.getConfigRetrofit），body 为 JSON 文本
 */
public interface ConfigRequest {

    @POST("init")
    Call<SDKServerResponse> init(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("loggedConfig")
    Call<SDKServerResponse> loggedConfig(@HeaderMap Map<String, String> headers, @Body String body);
}
