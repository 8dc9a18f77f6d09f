/*
 * Retrofit declaration of the pass-through init call; the caller supplies the headers and the JSON
 * body as a ready string, and the answer comes wrapped in SDKServerResponse.
 */
package com.ellelor.push.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface PassThroughInitRequest {

    /**
     * The pass-through init: {"platform","regId"}; data holds the deviceId.
     */
    @POST("/push/v1/pass_through/init")
    Call<SDKServerResponse> passThroughInit(@HeaderMap Map<String, String> headers, @Body String body);
}
