/*
 * Checks that the Gson converter reads a state code sent as the JSON string "5001" into the int
 * code of SDKServerResponse.
 */
package com.valderia.core.network;

import static org.junit.Assert.assertEquals;

import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import org.junit.Test;

public class GsonConverterFactoryTest {

    /** The stand-in answers codes as numbers; this is the only case with a code sent as text. */
    @Test
    public void readsAStateCodeSentAsText() throws Exception {
        // The Retrofit argument is null and the body has no media type; neither is needed to
        // convert this JSON.
        SDKServerResponse response = (SDKServerResponse) GsonConverterFactory.create()
                .responseBodyConverter(SDKServerResponse.class, new Annotation[0], null)
                .convert(ResponseBody.create(null, "{\"state\":{\"code\":\"5001\",\"msg\":\"\"}}"));
        assertEquals(5001, response.getState().getCode());
    }
}
