package com.ellelor.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface ClientTokenRequest {

    /**
     * The body is posted as a prebuilt JSON string. The caller supplies content-type through the
     * header map.
     */
    @POST("/oauth/client_token/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> headers,
                                           @Body String body);
}
