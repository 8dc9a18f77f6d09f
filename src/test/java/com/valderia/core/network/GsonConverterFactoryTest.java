package com.valderia.core.network;

import static org.junit.Assert.assertEquals;

import com.ellelor.sdk.social.douyin.ClientTokenRequest;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import retrofit2.Retrofit;

public class GsonConverterFactoryTest {

    @Test
    public void postsJsonTextAsItIsAndReadsTheStateAndDataText() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":\"0\",\"msg\":\"ok\"},\"data\":{\"a\":1}}"));
            server.start();
            ClientTokenRequest request = new Retrofit.Builder()
                    .baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ClientTokenRequest.class);

            SDKServerResponse response = request.getClientToken(Collections.<String, String>emptyMap(), "{\"k\":\"v\"}")
                    .execute().body();

            RecordedRequest recorded = server.takeRequest();
            assertEquals("{\"k\":\"v\"}", recorded.getBody().readUtf8());
            assertEquals(0, response.getState().getCode());
            assertEquals("ok", response.getState().getMsg());
            assertEquals("{\"a\":1}", response.getData());
        }
    }
}
