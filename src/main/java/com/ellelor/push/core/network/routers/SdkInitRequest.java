/*
 * Retrofit declaration of the push sdk init POST; the caller builds the headers and the JSON body
 * text, and the deviceId comes back inside SDKServerResponse's data.
 */
package com.ellelor.push.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface SdkInitRequest {

    /**
     * The push sdk init: the device's openDeviceId, package, platform and register id; data holds the deviceId.
     */
    @POST("/push/v1/sdk/init")
    Call<SDKServerResponse> sdkInit(@HeaderMap Map<String, String> headers, @Body String body);
}
