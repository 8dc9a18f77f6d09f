/*
 * Drives the activation-code popup against a MockWebServer under Robolectric. setUp points the SDK
 * host at the server, shows a TestNoticePopup on a fresh activity, keeps its dialog as input, and
 * stores whatever onConfirm receives in confirmed. enter types a code and taps confirm.
 * awaitResult then alternates idling the main looper with sleeping until a result dialog replaces
 * the input. Each test queues the server's answer before entering, because the request leaves on
 * the confirm tap.
 */
package com.valderia.ui.active_code;

import static com.valderia.ui.BaseViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.ui.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestNoticePopupTest {

    /**
     * One server per test instance: it is started in setUp, and its port becomes the SDK host, so
     * the popup's request lands here.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private Dialog input;
    /**
     * Stays null until the success popup's confirm is tapped; the last test checks it both before
     * and after.
     */
    private String confirmed;

    @Before
    public void setUp() throws Exception {
        server.start();
        SdkUrlManager.setHost_sdk("http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TestNoticePopup(activity, new TestNoticePopup.OnConfirmListener() {
            @Override
            public void onConfirm(String activeCode) {
                confirmed = activeCode;
            }
        }).show();
        // This is the input popup only if show() opened its dialog synchronously.
        input = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Taps confirm; the looper is not run, so an answer cannot arrive before the test looks. */
    private void enter(String code) {
        ((EditText) input.findViewById(R.id.edit_active_code)).setText(code);
        input.findViewById(R.id.btn_confirm).performClick();
    }

    /** Waits for the answer to reach the main thread and open a result popup. */
    private Dialog awaitResult() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, before failing; the sleep gives the network
        // thread time to post its answer, which the next idle runs.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // A result is recognised when the input is hidden and the newest dialog is a
            // different, showing one with a back button (refusal) or a confirm button (success).
            if (!input.isShowing() && latest != input && latest.isShowing()
                    && (latest.findViewById(R.id.btn_back) != null || latest.findViewById(R.id.btn_confirm) != null)) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result popup");
    }

    private static MockResponse state(int code) {
        // Builds an envelope with only state.code set and null data; state(0) gives
        // {"state":{"code":0,"msg":""},"data":null}.
        return new MockResponse().setBody("{\"state\":{\"code\":" + code + ",\"msg\":\"\"},\"data\":null}");
    }

    @Test
    public void blankCodeIsRefusedWithToastAndNoRequest() {
        enter("   ");

        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        // Three spaces count as blank, so the code is trimmed before the empty check and nothing
        // is sent.
        assertEquals(0, server.getRequestCount());
        assertTrue(input.isShowing());
    }

    @Test
    public void refusalsShowTheTipOfTheirCodeAndBackReopensTheInput() throws Exception {
        // The 300 ms body delay keeps the request in flight long enough to see the loading mask
        // right after the tap.
        server.enqueue(state(5216).setBodyDelay(300, TimeUnit.MILLISECONDS));
        long before = System.currentTimeMillis() / 1000;
        // Surrounding spaces are trimmed before sending; the body check below expects AB12.
        enter(" AB12 ");
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask != input && mask.isShowing());
        Dialog failed = awaitResult();
        assertFalse(mask.isShowing());

        RecordedRequest request = server.takeRequest();
        assertEquals("/activeCode/verify", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("AB12", body.getString("activeCode"));
        // The body carries the trimmed code, the distributor from SDKConfigManager, a timestamp in
        // seconds no earlier than before, and a sign field whose value is not checked.
        assertEquals(SDKConfigManager.getInstance().getFinalDistributor(activity), body.getString("distributor"));
        assertTrue(body.getLong("timestamp") >= before);
        assertTrue(body.has("sign"));
        TextView tip = failed.findViewById(R.id.tv_tip_content);
        assertEquals(activity.getString(R.string.uicore_active_code_error), tip.getText().toString());

        // Back closes the result and shows the input again, which lets the loop below reuse the
        // same input.
        failed.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(failed.isShowing());
        assertTrue(input.isShowing());

        String[][] cases = {{"5210", activity.getString(R.string.uicore_active_code_error)},
                {"5217", activity.getString(R.string.uicore_active_code_not_use)},
                {"500", "请检查网络"}};
        for (String[] c : cases) {
            int code = Integer.parseInt(c[0]);
            server.enqueue(code == 500 ? new MockResponse().setResponseCode(500) : state(code));
            enter("AB12");
            // Each later refusal reuses the same result dialog object and only changes its tip
            // text; an HTTP 500 yields the network tip.
            assertEquals(failed, awaitResult());
            assertEquals(c[1], tip.getText().toString());
            failed.findViewById(R.id.btn_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noAnswerAfterTheRetryShowsTheNetworkTip() throws Exception {
        server.shutdown();
        enter("AB12");
        Dialog mask = ShadowDialog.getLatestDialog();
        // the retry waits 5 s
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        // The 5 s advance fires the retry only once it is seen scheduled ahead of the clock; the
        // second failure then opens the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog failed = awaitResult();
        assertFalse(mask.isShowing());
        assertEquals("请检查网络", ((TextView) failed.findViewById(R.id.tv_tip_content)).getText().toString());
    }

    @Test
    public void acceptedCodeReachesOnConfirmListenerWhenSuccessPopupCloses() throws Exception {
        server.enqueue(state(0));
        enter("GOOD1");
        Dialog success = awaitResult();
        assertEquals(null, success.findViewById(R.id.btn_back));
        // An accepted code does not call onConfirm yet; the call waits for the success popup to
        // close.
        assertEquals(null, confirmed);

        success.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GOOD1", confirmed);
        // Closing the success popup leaves the input hidden, unlike a refusal's back button.
        assertFalse(input.isShowing());
    }
}
