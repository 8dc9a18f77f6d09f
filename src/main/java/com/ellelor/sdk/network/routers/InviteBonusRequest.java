/*
 * Retrofit declarations for listing invite bonuses and accepting one. Both post a caller-built
 * JSON string with the given headers, and the caller runs the returned call.
 */
package com.ellelor.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * SDK 服务器邀请奖励接口（SdkUrlManager.getOriginRetrofit），body 为 JSON 文本
 */
public interface InviteBonusRequest {

    @POST("invite/bonusList")
    Call<SDKServerResponse> fetchBonusList(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("invite/acceptBonus")
    Call<SDKServerResponse> acceptBonus(@HeaderMap Map<String, String> headers, @Body String body);
}
