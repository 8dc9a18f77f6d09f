/*
 * Retrofit declaration of the tag POST; the caller sends one tag per call, each with its own
 * headers and JSON body text.
 */
package com.ellelor.push.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface SetTagsRequest {

    /**
     * Adds one tag to the device: {"tagName"}.
     */
    @POST("/push/v1/tags")
    Call<SDKServerResponse> setTags(@HeaderMap Map<String, String> headers, @Body String body);
}
