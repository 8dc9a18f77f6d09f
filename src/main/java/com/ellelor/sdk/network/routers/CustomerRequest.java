/*
 * A single Retrofit POST to unread_count, sending the caller's headers and JSON string body and
 * returning an unexecuted call.
 */
package com.ellelor.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 客服服务器接口（SdkUrlManager.getCustomerHost2），body 为 JSON 文本
 */
public interface CustomerRequest {

    @POST("unread_count")
    Call<SDKServerResponse> getUnreadCount(@HeaderMap Map<String, String> headers, @Body String body);
}
