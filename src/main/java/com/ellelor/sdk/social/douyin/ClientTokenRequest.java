/*
 * Retrofit service that POSTs caller-supplied headers and a string body to the client-token path,
 * returning the SDK's response wrapper.
 */
package com.ellelor.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface ClientTokenRequest {

    @POST("/oauth/client_token/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> headers,
                                           @Body String body);
}
