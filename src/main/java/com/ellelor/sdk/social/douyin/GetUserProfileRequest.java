/*
 * Retrofit service that POSTs caller-supplied headers and a string body to the Douyin user-profile
 * schema path, returning the SDK's generic response wrapper.
 */
package com.ellelor.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface GetUserProfileRequest {
    @POST("/api/douyin/v1/schema/get_user_profile/")
    Call<SDKServerResponse> getUserProfile(@HeaderMap Map<String, String> headers,
                                           @Body String body);
}
