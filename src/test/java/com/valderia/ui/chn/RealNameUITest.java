/*
 * Runs the real-name verification UI on a BaseView from SimpleselectSDKUIManager, with a logged-in
 * session and the SDK host pointed at a StandInServer that records every request. Tests fill
 * fields and tap, then use await until the expected dialog shows; the listener on baseView appends
 * the name of each UI event type to calls. Polls for a pending verification are scheduled on the
 * main looper, so tests first wait for a future task and then move the clock with idleFor. Two
 * tests point the host at a MockWebServer instead, which serves queued or fixed answers.
 */
package com.valderia.ui.chn;

import static org.junit.Assert.assertEquals;
import static com.valderia.ui.BaseViewTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.ui.BaseView;
import com.valderia.ui.BaseViewTest;
import com.valderia.ui.R;
import com.valderia.ui.SimpleselectSDKUIManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameUITest {

    private StandInServer server;
    private BaseView baseView;
    /**
     * Copy-on-write, so appends made on another thread are visible to the test thread's
     * assertions.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        SdkUrlManager.setHost_sdk(server.getHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        baseView = SimpleselectSDKUIManager.getInstance().getBaseView(activity);
        baseView.setUIListener((type, data) -> calls.add(type.name()));
        BaseViewTest.login(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for a showing dialog that holds that view. */
    static Dialog awaitDialog(int viewId) throws InterruptedException {
        // Only the newest dialog is checked, so an older one still showing with the same view does
        // not count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private long authRequests() {
        // Counts only requests to the auth path and ignores everything else the server received.
        return server.received().stream().filter(r -> r.path.equals("/addictionPrevent/auth")).count();
    }

    @Test
    public void adultIsVerifiedAfterAPendingPollAndEntersTheGame() throws Exception {
        new RealNameUI(baseView).showRealNameView();
        Dialog input = awaitDialog(R.id.et_name);
        ((EditText) input.findViewById(R.id.et_name)).setText("张三");
        ((EditText) input.findViewById(R.id.et_idnum)).setText("11010519491231002X");
        // Ticks the agreement box; without it, confirm only shows a toast, as the next test shows.
        input.findViewById(R.id.iv_read).performClick();
        input.findViewById(R.id.btn_confirm_realName).performClick();

        // btn_confirm_lower marks the submitted notice; the final entry dialog is told apart by
        // btn_confirm_height.
        Dialog submitted = awaitDialog(R.id.btn_confirm_lower);
        assertEquals("实名信息已提交", ((TextView) submitted.findViewById(R.id.tv_lower_hint)).getText().toString());
        submitted.findViewById(R.id.btn_confirm_lower).performClick();
        // Waits for four requests, then for the next poll to sit in the future on the main looper,
        // then advances 5 s to fire it; the answer to that poll brings the entry dialog.
        await(() -> server.received().size() == 4);
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Dialog entry = awaitDialog(R.id.btn_confirm_height);
        assertEquals("实名认证成功，欢迎进入游戏", ((TextView) entry.findViewById(R.id.tv_height_hint_title)).getText().toString());
        entry.findViewById(R.id.btn_confirm_height).performClick();
        // Closing the entry dialog fires exactly one UI event, AddictionNormal.
        assertEquals(List.of("AddictionNormal"), calls);
    }

    @Test
    public void confirmNeedsTheAgreementThenShowsTheServersRefusal() throws Exception {
        new RealNameUI(baseView).showRealNameView();
        Dialog input = awaitDialog(R.id.et_name);
        // With the agreement unticked, confirm shows a toast and sends nothing.
        input.findViewById(R.id.btn_confirm_realName).performClick();
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, authRequests());

        input.findViewById(R.id.iv_read).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.findViewById(R.id.btn_confirm_realName).performClick();
        // With empty fields the request still goes out and the toast comes from the server's
        // answer, so the toast is awaited and exactly one auth request is counted.
        await(() -> "请输入姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, authRequests());
    }

    @Test
    public void serverAnswersMapToResults() throws Exception {
        MockWebServer mock = new MockWebServer();
        // In order these map to NOT_REALNAME, Verifying, then realname_status 2 with play_status 0
        // to 3 giving Normal, LIMIT_NOT_LOGIN, LIMIT_LOGIN and LIMIT, and an unknown status 7
        // giving SERVER_ERROR.
        String[] answers = {"{\"realname_status\":0}", "{\"realname_status\":1}", "{\"realname_status\":2,\"play_status\":0}",
                "{\"realname_status\":2,\"play_status\":1}", "{\"realname_status\":2,\"play_status\":2}",
                "{\"realname_status\":2,\"play_status\":3}", "{\"realname_status\":7}"};
        for (String data : answers) {
            mock.enqueue(new MockResponse().setBody("{\"state\":{\"code\":0,\"msg\":\"\"},\"data\":" + data + "}"));
        }
        // After the seven answers, a nonzero state code and then an HTTP 500 both map to
        // SERVER_ERROR, for nine results in all.
        mock.enqueue(new MockResponse().setBody("{\"state\":{\"code\":5001,\"msg\":\"token invalid\"},\"data\":null}"));
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.start();
        // url("") ends in a slash, which is stripped so the host has the same form as the other
        // tests' hosts.
        SdkUrlManager.setHost_sdk(mock.url("").toString().replaceAll("/$", ""));
        List<RealNameUIManager.ResultRealName> results = new CopyOnWriteArrayList<>();
        // One query at a time, each awaited, so the queued answers and the results list stay in
        // the same order.
        for (int i = 0; i < answers.length + 2; i++) {
            final int expected = i + 1;
            RealNameUIManager.getInstance().queryRealnameInfo(baseView, false, new RealNameUIManager.RealNameListener() {
                @Override
                public void result(RealNameUIManager.ResultRealName status) {
                    results.add(status);
                }

                @Override
                public void success() {
                }
            });
            await(() -> results.size() == expected);
        }
        mock.shutdown();
        assertEquals("[NOT_REALNAME, Verifying, Normal, LIMIT_NOT_LOGIN, LIMIT_LOGIN, LIMIT, SERVER_ERROR, SERVER_ERROR, SERVER_ERROR]",
                results.toString());
    }

    @Test
    public void pendingIsPolledAfter5_30_300_1800_3600SecondsThenNoMore() throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every answer says pending, so polling never stops because of an answer; only its
                // schedule ends it.
                return new MockResponse().setBody("{\"state\":{\"code\":0,\"msg\":\"\"},\"data\":{\"realname_status\":1}}");
            }
        });
        mock.start();
        SdkUrlManager.setHost_sdk(mock.url("").toString().replaceAll("/$", ""));
        new RealNameUI(baseView).showRealNameView();
        // Opening the view sends the first query.
        await(() -> mock.getRequestCount() == 1);
        int[] waits = {5, 30, 300, 1800, 3600};
        for (int i = 0; i < waits.length; i++) {
            // For each wait w, once the next task is scheduled, advancing w-1 seconds must send
            // nothing and one more second must send a request; at i = 1 the count is still 2 after
            // 29 s and becomes 3 at 30 s.
            await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(waits[i] - 1));
            assertEquals(i + 1, mock.getRequestCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            final int expected = i + 2;
            await(() -> mock.getRequestCount() == expected);
        }
        // The sleep and idle let the sixth answer be handled; ten further hours bring no request,
        // so polling stops after five retries.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(10));
        assertEquals(6, mock.getRequestCount());
        mock.shutdown();
    }
}
