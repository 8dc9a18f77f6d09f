/*
 * Robolectric tests for the customer-service entry, run against a local StandInServer. The first
 * test launches the customer page and checks the started intent and its URL. It then builds the
 * web page and fires its JavaScript bridge to report a deleted account. The second test registers
 * an unread-message callback and watches it receive counts, then a null notice, and then stop
 * polling once it is removed. setUp points the customer host at the server and initialises
 * HeaderManager with "10001", which later appears as the URL's game_id. tearDown drops the uid
 * header so the next test does not inherit it.
 */
package com.ellelor.sdk.customer;

import static com.valderia.ui.BaseViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;
import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.network.HeaderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import standin.CustomerRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private StandInServer server;
    /**
     * Holds the type of the last message onEvent saw. It is an Integer so it stays null when
     * nothing was posted; the unboxing cast in the final assertion then throws instead of
     * comparing.
     */
    private Integer posted;

    /**
     * Records which callback arrived, and with what, so the tests can assert on it or poll it with
     * await.
     */
    static class Recorder implements SimpleselectSDKCustomerUnreadMessageCallback {
        Map<String, Integer> unread;
        boolean none;
        boolean deleted;

        public void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap) {
            unread = unreadMessageMap;
        }

        public void onUnreadMessageNull() {
            none = true;
        }

        public void deleteAccountSuccess() {
            deleted = true;
        }
    }

    /**
     * Receives messages only while this instance is registered, which is only inside the try block
     * of the first test, so only the bridge's report is captured.
     */
    @Subscribe
    public void onEvent(SDKEventBusMsgInfo info) {
        posted = info.getMsgType();
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        SdkUrlManager.setHost_customer(server.getHost());
        HeaderManager.getInstance().init(ApplicationContextHolder.get(), "10001");
    }

    @After
    public void tearDown() {
        HeaderManager.getInstance().removeHeader(HeaderManager.HEADER_KEY_UID);
        server.stop();
    }

    @Test
    public void customerPageOpensAndReportsADeletedAccount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Asking for horizontal still starts VerticalCSerWebActivity. The choice shows up later as
        // the page's requested orientation (sensor landscape), not as a different activity class.
        SimpleselectSDKCustomerManager.launchCustomer(activity, SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_HORIZONTAL);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerticalCSerWebActivity.class.getName(), started.getComponent().getClassName());
        Uri url = Uri.parse(started.getStringExtra("cser_url"));
        // clearQuery drops the query so only the server host plus "/index.html" is compared; the
        // game id is then checked on its own.
        assertEquals(server.getHost() + "/index.html", url.buildUpon().clearQuery().toString());
        assertEquals("10001", url.getQueryParameter("game_id"));

        VerticalCSerWebActivity page = Robolectric.buildActivity(VerticalCSerWebActivity.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        // Finds the WebView by position: the content view's first child, then that child's second
        // child. Any layout change in the page breaks this lookup.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(url.toString(), shadowOf(webView).getLastLoadedUrl());

        Recorder recorder = new Recorder();
        // The callback list given to CSerManager is what the bridge's deleteAccountSuccess reports
        // to, so the recorder must be set before the bridge is invoked.
        CSerManager.setCallback(Collections.singletonList(recorder));
        EventBus.getDefault().register(this);
        try {
            Object js = shadowOf(webView).getJavascriptInterface("SimpleselectCSer");
            // The bridge's class is not visible to the test, so its method is found and invoked by
            // reflection. setAccessible allows the call even when that class is not public.
            Method report = js.getClass().getMethod("deleteAccountSuccess");
            report.setAccessible(true);
            report.invoke(js);
            // Runs whatever the bridge posted to the main thread, such as the callback, the
            // EventBus post and the page finish, before the assertions read their effects.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistering in finally keeps this test instance off the default bus even when the
            // invoke throws.
            EventBus.getDefault().unregister(this);
        }
        assertTrue(recorder.deleted);
        assertEquals(SubSDKEventBusMsgType.FRONT_DELETE_ACCOUNT_SUCCESS, (int) posted);
        assertTrue(page.isFinishing());
    }

    @Test
    public void unreadCountsReachTheCallbackUntilItIsRemoved() throws Exception {
        // The uid header selects whose unread data is asked for; it must match the "u-cs" user the
        // route is primed with.
        HeaderManager.getInstance().putHeader(HeaderManager.HEADER_KEY_UID, "u-cs");
        CustomerRoutes.setUnread("u-cs", "reply", 2);
        Recorder recorder = new Recorder();
        SimpleselectSDKCustomerManager.setCustomerUnreadMessageCallback(recorder);
        await(() -> recorder.unread != null);
        assertEquals(Collections.singletonMap("reply", 2), recorder.unread);

        CustomerRoutes.setUnread("u-cs", "reply", 0);
        // Advances the main looper's clock by 30 seconds so the next delayed poll runs. The route
        // now answers 0 for "reply", which must turn into onUnreadMessageNull. The test relies on
        // a poll falling due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> recorder.none);

        SimpleselectSDKCustomerManager.removeCustomerUnreadMessageCallback(recorder);
        // Counts the requests made so far. After another 30 simulated seconds, plus 200 ms of real
        // time for any request in flight, the count must be unchanged, which shows that removing
        // the callback stopped the polling.
        int asked = server.received().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        assertEquals(asked, server.received().size());
    }
}
