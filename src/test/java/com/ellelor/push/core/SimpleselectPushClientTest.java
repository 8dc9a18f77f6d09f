/*
 * Robolectric tests for SimpleselectPushClient's init, alias, tags and foreground notifications,
 * with okhttp's MockWebServer serving as the push host. setUp empties AdditionPushManager's
 * provider map and registers one fcm provider, so init has a platform and register id to send.
 * tearDown empties the map again and turns foreground notices off, because both are static state
 * that would otherwise carry into the next test. Callback results collect in a list, and
 * awaitResults and idleFor pump the main looper while the client's network work finishes.
 */
package com.ellelor.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.ellelor.push.core.internal.AdditionPushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SimpleselectPushClientTest {
    /**
     * A success answer with state code 0 and a device id; each queued copy answers one request.
     */
    private static final String OK_DEVICE = "{\"state\":{\"code\":0,\"msg\":\"\"},\"data\":{\"deviceId\":\"dev-1\"}}";

    private Application context;
    private MockWebServer server;
    /**
     * Holds device ids and errors in arrival order, so tests check them by index and type.
     */
    private final List<Object> results = new ArrayList<>();

    private final SimpleselectInitCallback callback = new SimpleselectInitCallback() {
        @Override
        public void onSuccess(String deviceId) {
            results.add(deviceId);
        }

        @Override
        public void onFail(SimpleselectPushError error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // Set before each test's calls, so every push request goes to this server.
        SimpleselectPushClient.setSdkHost("http://127.0.0.1:" + server.getPort());
        AdditionPushManager.getInstance().getPushManagerMap().clear();
        addProvider("fcm", "reg-fcm");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AdditionPushManager.getInstance().getPushManagerMap().clear();
        SimpleselectPushClient.frontShowNotice(false);
    }

    @Test
    public void initAnswersTheDeviceIdWithoutPassThrough() throws Exception {
        server.enqueue(new MockResponse().setBody(OK_DEVICE));
        // Init must send exactly one request, whose JSON body carries the open device id, the
        // package name, and the only provider's platform and register id.
        SimpleselectPushClient.init(context, "cgi-1", "oaid-1", false, callback);
        awaitResults(1);

        assertEquals(Collections.singletonList("dev-1"), results);
        assertEquals("dev-1", SimpleselectPushClient.getDeviceId());
        RecordedRequest request = server.takeRequest();
        assertEquals("/push/v1/sdk/init", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("oaid-1", body.getString("openDeviceId"));
        assertEquals(context.getPackageName(), body.getString("pn"));
        assertEquals("fcm", body.getString("platform"));
        assertEquals("reg-fcm", body.getString("regId"));
        // With only the fcm provider registered, pass-through is N.
        assertEquals("N", body.getString("enablePassThrough"));
        // Idling a further 300 ms and then checking the count shows that no second request
        // follows.
        idleFor(300);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void selfProviderAddsThePassThroughInit() throws Exception {
        // A provider named self turns enablePassThrough to Y and makes init send a second request,
        // so two answers are queued.
        addProvider("self", "reg-self");
        server.enqueue(new MockResponse().setBody(OK_DEVICE));
        server.enqueue(new MockResponse().setBody(OK_DEVICE));
        SimpleselectPushClient.init(context, "cgi-1", "oaid-1", false, callback);
        awaitResults(1);

        assertEquals("Y", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("enablePassThrough"));
        // The pass-through request may still be in flight after the callback has run, so it is
        // awaited for up to five seconds.
        RecordedRequest passThrough = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/push/v1/pass_through/init", passThrough.getPath());
        JSONObject body = new JSONObject(passThrough.getBody().readUtf8());
        assertEquals("self", body.getString("platform"));
        assertEquals("reg-self", body.getString("regId"));
    }

    @Test
    public void refusedInitFailsWith1006AndOtherProcessesDoNothing() throws Exception {
        // A non-zero state code makes init fail with push error 1006, carrying the server's msg.
        server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":5001,\"msg\":\"refused\"},\"data\":null}"));
        SimpleselectPushClient.init(context, "cgi-1", "oaid-1", false, callback);
        awaitResults(1);
        SimpleselectPushError error = (SimpleselectPushError) results.get(0);
        assertEquals(1006, error.getCode());
        assertEquals("refused", error.getMessage());

        results.clear();
        // Makes the only running process one named with a :remote suffix under this pid. Init then
        // sends nothing and calls nothing back, so the request count stays at 1, from the first
        // call.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(context.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        SimpleselectPushClient.init(context, "cgi-1", "oaid-1", false, callback);
        idleFor(300);
        assertTrue(results.isEmpty());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aliasAndOneRequestPerTag() throws Exception {
        // Three empty success answers: one for the alias and one for each tag.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":0,\"msg\":\"\"},\"data\":{}}"));
        }
        SimpleselectPushClient.setAlias("vip");
        SimpleselectPushClient.setTags(new LinkedHashSet<>(Arrays.asList("news", "sale")));

        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Returns null after five seconds, which fails the test instead of blocking.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            bodies.add(request.getPath() + " " + request.getBody().readUtf8());
        }
        // The requests can arrive in any order, so the bodies are sorted before comparing.
        Collections.sort(bodies);
        assertEquals(Arrays.asList("/push/v1/alias {\"aliasName\":\"vip\"}",
                "/push/v1/tags {\"tagName\":\"news\"}", "/push/v1/tags {\"tagName\":\"sale\"}"), bodies);
    }

    @Test
    public void frontMessagePostsANotificationOnlyWhenShown() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = new Bundle();
        extras.putString("extra", "{\"page\":\"shop\"}");

        // With foreground notices off, a front message posts nothing.
        SimpleselectPushHandler.getInstance().handlerFrontMessage(context, "t0", "c0", extras);
        assertEquals(0, shadowOf(manager).size());

        // After frontShowNotice(true), the same call posts one notification with the title and
        // content passed in.
        SimpleselectPushClient.frontShowNotice(true);
        SimpleselectPushHandler.getInstance().handlerFrontMessage(context, "t1", "c1", extras);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("t1", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("c1", notification.extras.getString(Notification.EXTRA_TEXT));
        // The extra JSON must reach the content intent's saved intent unchanged.
        assertEquals("{\"page\":\"shop\"}", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extra"));
    }

    private void addProvider(final String name, final String regId) {
        // The provider always claims support, reports the given register id and does nothing on
        // unRegister.
        AdditionPushManager.getInstance().getPushManagerMap().put(name, new BaseSimpleselectPushProvider() {
            @Override
            public void unRegister(Context context) {
            }

            @Override
            public String getRegisterId(Context context) {
                return regId;
            }

            @Override
            public String getPlatformName() {
                return name;
            }

            @Override
            public boolean isSupport(Context context) {
                return true;
            }
        });
    }

    private void awaitResults(int count) throws InterruptedException {
        // Gives up after 10 seconds without failing, leaving the caller's assertions to report any
        // missing results.
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            idleFor(20);
        }
    }

    private void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Runs at least once: idles the main looper so posted callbacks run, then sleeps 10 ms,
        // repeating until ms have passed.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
