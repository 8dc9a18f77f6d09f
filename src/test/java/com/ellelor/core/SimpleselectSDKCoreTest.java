/*
 * Robolectric tests that drive SimpleselectSDKCore, the login manager and the event logger against
 * a local HTTP server started for each test. That server's host replaces both the SDK host and the
 * analytics host. Each call receives a Result, which records success data or an error in one
 * reference, and await pumps the main looper until something arrives. The tests rely on the
 * answers that server gives for each path, and on SDK singletons that keep state between calls.
 */
package com.ellelor.core;

import static com.valderia.ui.BaseViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKAccountType;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.authcore.info.LinkResult;
import com.ellelor.authcore.info.SimpleselectSDKInitResult;
import com.ellelor.core.info.SimpleselectSDKClientErrorCode;
import com.ellelor.core.info.SimpleselectSDKConfiguration;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.commond.task.CmdLoggedConfig;
import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleselectSDKCoreTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getHost then tells the SDK where it is.
        server = new StandInServer(0).start();
        // The SDK host and the analyze host both point at the same server, so every request a test
        // triggers is recorded there.
        SdkUrlManager.setHost_sdk(server.getHost());
        CoreUrlManager.setAnalyzeHost(server.getHost());
        // setup() takes a plain Activity through create, start and resume, which is enough to pass
        // as the calling activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers success and failure alike into one reference. */
    public static class Result<T> extends AtomicReference<Object> implements SimpleselectSDKCallback<T>, SimpleselectCoreCallback<T> {
        /**
         * A null success is stored as the text null, so that await, which stops on any non-null
         * value, still sees that the call finished.
         */
        @Override
        public void success(T data) {
            set(data == null ? "null" : data);
        }

        @Override
        public void failure(SimpleselectSDKError error) {
            set(error);
        }

        @Override
        public void failure(SimpleselectCoreError error) {
            set(error);
        }

        public Object await() throws InterruptedException {
            // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
            // all, then returns whatever is stored, which may be null.
            for (int i = 0; i < 500 && get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return get();
        }
    }

    @Test
    public void initSucceedsOnceThenAnswersAlreadyInit() throws Exception {
        Result<SimpleselectSDKInitResult> first = new Result<>();
        SimpleselectSDKCore.getInstance().SDKInit(activity, new SimpleselectSDKConfiguration("1.0.1"), first);
        // The first init must succeed, and afterwards the region must equal the default locale's
        // country.
        assertTrue(first.await() instanceof SimpleselectSDKInitResult);
        assertEquals(Locale.getDefault().getCountry(), SimpleselectSDKCore.getInstance().getRegion());
        // The second recorded request, index 1, must be the online-params fetch.
        assertEquals("/config/online_params", server.received().get(1).path);

        Result<SimpleselectSDKInitResult> second = new Result<>();
        // The same singleton refuses a second init with the already-init client code.
        SimpleselectSDKCore.getInstance().SDKInit(activity, new SimpleselectSDKConfiguration("1.0.1"), second);
        assertEquals(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeSDKAlreadyInit,
                ((SimpleselectSDKError) second.await()).getClientCode());
    }

    @Test
    public void loggedConfigForARoleAndRefusedWithoutOne() throws Exception {
        Result<CmdLoggedConfig.LoggedConfigBean> ok = new Result<>();
        // The title and content show the server echoing the server id, role id and level that were
        // sent.
        SimpleselectSDKCore.getInstance().getLoggedConfig(activity, "r1", "s1", 3, ok);
        CmdLoggedConfig.LoggedConfigBean bean = (CmdLoggedConfig.LoggedConfigBean) ok.await();
        assertEquals("Server s1", bean.getTitle());
        assertEquals("Welcome back, r1 (Lv.3)", bean.getContent());
        // The bean from the callback must be the very object stored statically, which is what
        // TopOnClickUI reads.
        assertSame(bean, CmdLoggedConfig.getLoggedConfigBean());

        Result<CmdLoggedConfig.LoggedConfigBean> refused = new Result<>();
        // An empty role id is answered with a server-domain core error carrying domain code 1021.
        SimpleselectSDKCore.getInstance().getLoggedConfig(activity, "", "s1", 3, refused);
        SimpleselectCoreError error = (SimpleselectCoreError) refused.await();
        assertEquals("SimpleselectErrorDomainServer", error.getErrorDomain());
        assertEquals(1021, error.getDomainCode());
    }

    @Test
    public void guestLoginLinkThenLogoutClearsTokenAndHeaders() throws Exception {
        Result<SimpleselectSDKAccessToken> login = new Result<>();
        // Guest login must store the token as the current one and copy its session token into the
        // shared request headers.
        SimpleselectSDKLoginManager.getInstance().guestLogin(activity, login);
        SimpleselectSDKAccessToken token = (SimpleselectSDKAccessToken) login.await();
        assertSame(token, SimpleselectSDKAccessToken.currentAccessToken());
        assertEquals(token.getSessionToken(), HeaderManager.getInstance().getHeadersMap().get(HeaderManager.HEADER_KEY_SESSION_TOKEN));

        Result<LinkResult> link = new Result<>();
        // Linking adds a Google account as the first linked account of the same token object.
        SimpleselectSDKLoginManager.getInstance().linkGooglePlayGame(activity, link);
        assertTrue(link.await() instanceof LinkResult);
        assertEquals(SimpleselectSDKAccountType.Google, token.getLinkedAccount().getAccounts().get(0).getType());

        Result<LinkResult> badMobile = new Result<>();
        // A mobile number containing letters comes back as domain code 1021.
        SimpleselectSDKLoginManager.getInstance().bindMobile(activity, "12ab", badMobile);
        assertEquals(1021, ((SimpleselectSDKError) badMobile.await()).getDomainCode());

        Result<String> logout = new Result<>();
        // Logout answers the text logout, clears the current token and removes the session and uid
        // headers.
        SimpleselectSDKLoginManager.getInstance().logout(activity, logout);
        assertEquals("logout", logout.await());
        assertNull(SimpleselectSDKAccessToken.currentAccessToken());
        Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
        assertFalse(headers.containsKey(HeaderManager.HEADER_KEY_SESSION_TOKEN));
        assertFalse(headers.containsKey(HeaderManager.HEADER_KEY_UID));

        Result<LinkResult> loggedOut = new Result<>();
        // The test reads get without awaiting, so the not-logged-in refusal must arrive before
        // linkFacebook returns.
        SimpleselectSDKLoginManager.getInstance().linkFacebook(activity, loggedOut);
        assertEquals(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeSDKNotLoggedIn,
                ((SimpleselectSDKError) loggedOut.get()).getClientCode());
    }

    @Test
    public void playerInfoReachesTheCollectorWithItsFieldsAndTheGlobalParams() throws Exception {
        // The extra's number 2 must reach the body as the string "2", just as level 7 does.
        Map<String, Object> extra = new HashMap<>();
        extra.put("vip", 2);
        // The game id given here must come back as the game-id request header.
        HeaderManager.getInstance().init(ApplicationContextHolder.get(), "10001");
        // Global params set here must appear in the event body alongside the event's own fields.
        ModuleAnalysis.setGlobalParams(Collections.singletonMap("uiCore_VersionName", "1.4"));
        SimpleselectSDKEvents.logPlayerInfo(activity, "Ann", "r1", 7, "S1", "s1", extra);
        // Uses BaseViewTest.await to wait for the first recorded request, because logPlayerInfo
        // takes no callback.
        await(() -> !server.received().isEmpty());
        StandInServer.Request request = server.received().get(0);
        assertEquals("/clientlog/light_client_log", request.path);
        assertEquals("10001", request.header("game-id"));
        String body = request.body;
        // The body is passed as the assertion message, so a failure prints what was actually sent.
        assertTrue(body, body.contains("\"event\":\"player_info\"") && body.contains("\"uiCore_VersionName\":\"1.4\""));
        // server_id must be s1, the argument after S1, and both numbers must appear quoted as
        // strings.
        assertTrue(body, body.contains("\"role_name\":\"Ann\"") && body.contains("\"role_level\":\"7\"")
                && body.contains("\"server_id\":\"s1\"") && body.contains("\"vip\":\"2\""));
    }

    @Test
    public void parseCoreErrorKeepsServerCodesAndMovesClientCodes() {
        // A server-domain core error keeps its code as the domain code, gets client code 0 and
        // moves to the SDK server domain.
        SimpleselectSDKError server = SimpleselectSDKError.parseSimpleselectCoreError(SimpleselectCoreError
                .newBuilder("SimpleselectErrorDomainServer").setDomainCode(5001).setDomainMessage("token invalid").build());
        assertEquals(0, server.getClientCode());
        assertEquals(5001, server.getDomainCode());
        assertEquals("SDKErrorDomainSDKServer", server.getErrorDomain());

        // A client-domain error's code and message move to the client code and client message
        // instead, under the SDK client domain.
        SimpleselectSDKError client = SimpleselectSDKError.parseSimpleselectCoreError(SimpleselectCoreError
                .newBuilder("SimpleselectErrorDomainClient").setDomainCode(10028).setDomainMessage("config").build());
        assertEquals(10028, client.getClientCode());
        assertEquals("config", client.getClientMessage());
        assertEquals("SDKErrorDomainSDKClient", client.getErrorDomain());
    }
}
