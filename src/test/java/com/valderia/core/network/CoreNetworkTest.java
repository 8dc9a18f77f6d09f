package com.valderia.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        HeaderManager.getInstance().init(ApplicationContextHolder.get(), "10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void settingsPointHostsHereAndABlankKeyKeepsTheCodesDefault() {
        assertEquals("10001", SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get()));
        assertEquals("official", SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));
        CoreUrlManager.reSetHost(false);
        // analyze_host is set, analyze_flow is blank in the settings file
        assertEquals("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/clientlog/light_client_log", CoreUrlManager.getAnalyzePostUrl());
        CoreUrlManager.reSetHost(true);
        assertEquals("https://collector.vendor.example", CoreUrlManager.getAnalyzeHost());
        CoreUrlManager.reSetHost(false);
        assertNull(SDKConfigManager.getInstance().getStringConfig("no_such_key", ApplicationContextHolder.get()));
    }

    @Test
    public void analyticsEventReachesTheCollectorWithTheGlobalParams() throws Exception {
        CoreUrlManager.setAnalyzeHost(server.getHost());
        ModuleAnalysis.setGlobalParams(Collections.singletonMap("uiCore_VersionName", "1.4"));
        JMData.onEvent("notice_show", new HashMap<String, String>() {{
            put("type", "IMGTEXT");
        }});
        await(() -> !server.received().isEmpty());
        StandInServer.Request request = server.received().get(0);
        assertEquals("/clientlog/light_client_log", request.path);
        assertEquals("10001", request.header("game-id"));
        JsonObject event = request.json();
        assertEquals("notice_show", event.get("event").getAsString());
        assertEquals("IMGTEXT", event.getAsJsonObject("params").get("type").getAsString());
        assertEquals("1.4", event.getAsJsonObject("global").get("uiCore_VersionName").getAsString());
    }

    @Test
    public void onlineParamsArriveFromTheServerWithASignTheServerAccepts() throws Exception {
        JsonObject social = new JsonObject();
        social.addProperty("douyin", "https://example.org/d");
        JsonArray socials = new JsonArray();
        socials.add(social);
        JsonObject sdkParams = new JsonObject();
        sdkParams.add("social", socials);
        CoreRoutes.setOnlineParams("10001", sdkParams, false);
        HeaderManager.getInstance().putHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN, "tok");

        final Object[] result = new Object[1];
        OnlineParams.getInstance().request(CoreUrlManager.getRetrofitFromUrl(server.getHost() + "/config/"),
                new SimpleselectCoreCallback<JSONObject>() {
                    @Override
                    public void success(JSONObject params) {
                        result[0] = params;
                    }

                    @Override
                    public void failure(SimpleselectCoreError error) {
                        result[0] = error;
                    }
                });
        await(() -> result[0] != null);
        HeaderManager.getInstance().removeHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN);

        assertTrue(String.valueOf(result[0]), result[0] instanceof JSONObject);
        assertEquals("https://example.org/d", OnlineParams.getInstance().getSdkParamsJson()
                .getJSONArray("social").getJSONObject(0).getString("douyin"));
        assertFalse(OnlineParams.getInstance().getNotification().isOpen());
    }

    @Test
    public void headerSignIsTheMd5OfTheSortedKeysBodyTokenAndSecret() {
        HeaderManager headers = HeaderManager.getInstance();
        headers.putHeader("device-id", "dev");
        headers.putHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN, "tok");
        Map<String, String> signed = headers.getHeaderSign("{\"a\":1}");
        String pkg = ApplicationContextHolder.get().getPackageName();
        String expected = "_body={\"a\":1}&device-id=dev&game-id=10001&package-name=" + pkg
                + "&session-token=tok&system=android&secret=YOUR_SIGN_SECRET";
        assertEquals(md5(expected), signed.get("sign"));
        assertEquals("tok", signed.get("session-token"));

        // without a body or a token those two keys are left out
        headers.removeHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN);
        expected = "device-id=dev&game-id=10001&package-name=" + pkg + "&system=android&secret=YOUR_SIGN_SECRET";
        assertEquals(md5(expected), headers.getHeaderSign("").get("sign"));
        headers.removeHeader("device-id");
    }

    private static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
