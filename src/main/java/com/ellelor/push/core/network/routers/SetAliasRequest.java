/*
 * Retrofit declaration of the alias POST, with caller-built headers and JSON body text, answered
 * by an SDKServerResponse.
 */
package com.ellelor.push.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface SetAliasRequest {

    /**
     * Sets the device's alias: {"aliasName"}.
     */
    @POST("/push/v1/alias")
    Call<SDKServerResponse> setAlias(@HeaderMap Map<String, String> headers, @Body String body);
}
