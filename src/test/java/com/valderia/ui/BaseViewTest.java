/*
 * Tests BaseView dialogs against a local StandInServer. setUp points the SDK host at that server,
 * builds an activity, gets its BaseView and records every UI listener callback. Tests open a view,
 * take the latest shown dialog, click its views and check toasts, started activities and requests.
 * Asynchronous work is awaited with a loop that idles the main looper between short sleeps, so
 * replies handled on other threads can post their results. The login and config fetch are detected
 * by comparing a static value with the one read before the call.
 */
package com.valderia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.SimpleselectSDKCore;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.commond.task.CmdLoggedConfig;
import com.ellelor.sdk.customer.VerticalCSerWebActivity;
import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.ui.listener.UIListener;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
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
public class BaseViewTest {

    private StandInServer server;
    private Activity activity;
    private BaseView baseView;
    /** "Type data" of every UI listener callback */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        // Set before any view is built, so every request from the views goes to the local server.
        SdkUrlManager.setHost_sdk(server.getHost());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        baseView = SimpleselectSDKUIManager.getInstance().getBaseView(activity);
        baseView.setUIListener((type, data) -> calls.add(type + " " + data));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus 10 ms sleep, roughly 5 s, then the final assert fails
        // if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A guest login, waited for. */
    public static void login(Activity activity) throws InterruptedException {
        SimpleselectSDKAccessToken before = SimpleselectSDKAccessToken.currentAccessToken();
        // The callbacks are empty because completion is detected by the token change below.
        SimpleselectSDKLoginManager.getInstance().guestLogin(activity, new SimpleselectSDKCallback<SimpleselectSDKAccessToken>() {
            @Override
            public void success(SimpleselectSDKAccessToken result) {
            }

            @Override
            public void failure(SimpleselectSDKError error) {
            }
        });
        // Reference inequality: it waits for a new token object, so a token left by an earlier
        // login does not count.
        await(() -> SimpleselectSDKAccessToken.currentAccessToken() != before);
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so each lookup checks that it is still showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void customerIconOnTheLoginViewOpensTheCustomerPage() {
        baseView.showLoginView();
        shown().findViewById(R.id.login_index_iv_customer).performClick();

        // The click must start VerticalCSerWebActivity, as recorded by the activity's shadow.
        assertEquals(VerticalCSerWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountCenterBindsAMobileAndRefusesAnEmptyField() throws Exception {
        login(activity);
        baseView.showAccountCenter();
        Dialog center = shown();
        String uid = SimpleselectSDKAccessToken.currentAccessToken().getUid();
        assertTrue(((TextView) center.findViewById(R.id.tv_uid)).getText().toString().contains(uid));
        center.findViewById(R.id.btn_bind_mobile).performClick();

        Dialog bind = shown();
        // The request count is taken before the empty-field click; an equal count afterwards
        // proves no request was sent.
        int requests = server.received().size();
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter a mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.received().size());

        ((EditText) bind.findViewById(R.id.et_account)).setText("13800000000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.btn_confirm).performClick();
        // Waits for LinkSuccessful with data "MOBILE", after which the bind dialog must be closed.
        await(() -> calls.contains(UIListener.CallBackType.LinkSuccessful + " MOBILE"));
        assertFalse(bind.isShowing());
    }

    @Test
    public void loggedConfigViewShowsTheFetchedConfig() throws Exception {
        CmdLoggedConfig.LoggedConfigBean before = CmdLoggedConfig.getLoggedConfigBean();
        // The role "r1", server "s1" and level 3 passed here are the values the view is expected
        // to show.
        SimpleselectSDKCore.getInstance().getLoggedConfig(activity, "r1", "s1", 3, new SimpleselectCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean data) {
            }

            @Override
            public void failure(SimpleselectCoreError error) {
            }
        });
        // The static bean is replaced only when the fetch completes, so a new reference means the
        // config has arrived.
        await(() -> CmdLoggedConfig.getLoggedConfigBean() != before);

        baseView.showLoggedConfigView();
        Dialog config = shown();
        assertEquals("Server s1", ((TextView) config.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Welcome back, r1 (Lv.3)", ((TextView) config.findViewById(R.id.tv_content)).getText().toString());
    }

    /** Android creates the declared provider when the app starts; Robolectric on first use. */
    @Test
    public void errorToastPostedByTheSdkShowsTheError() {
        // The provider needs its authority, and creating it here stands in for Android creating it
        // at app start.
        BaseUIProvider provider = Robolectric.setupContentProvider(BaseUIProvider.class, "com.welbenia.test.BaseUIProvider");
        // The toast shows the error's client message, not its code 10028.
        SimpleselectSDKError.showErrorToast(SimpleselectSDKError.newBuilder(10028).setClientMessage("network error").build(), activity);
        // Idling delivers the posted event, so the provider shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        // EventBus.getDefault() is process-wide, so the provider is unregistered to stop it
        // receiving events in later tests.
        EventBus.getDefault().unregister(provider);
        assertEquals("network error", ShadowToast.getTextOfLatestToast());
    }
}
