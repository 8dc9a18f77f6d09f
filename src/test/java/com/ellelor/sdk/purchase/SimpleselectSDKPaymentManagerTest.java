package com.ellelor.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKClientErrorCode;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.event_bus.ShowPayMethodListUIInfo;
import com.ellelor.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;
import com.ellelor.sdk.event_bus.WechatBarCodePayInfo;
import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.ui.R;
import com.valderia.ui.chn.WechatBarcodePayActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import billing.StoreBilling;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleselectSDKPaymentManagerTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Maps each message type to the last object posted with it. It is a ConcurrentHashMap because
     * posts may come from other threads while the test thread polls.
     */
    private final Map<Integer, Object> posted = new ConcurrentHashMap<>();
    /**
     * Receives either a SimpleselectSDKPaymentInfo from paymentProcessing or a
     * SimpleselectSDKError from paymentFailed. Each test casts it to the outcome it expects.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final SimpleselectSDKPaymentCallback callback = new SimpleselectSDKPaymentCallback() {
        @Override
        public void paymentProcessing(SimpleselectSDKPaymentInfo info) {
            result.set(info);
        }

        @Override
        public void paymentFailed(SimpleselectSDKPaymentInfo info, SimpleselectSDKError error) {
            result.set(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        SdkUrlManager.setHost_sdk(server.getHost());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StoreBilling.setPaidForTest(false);
        server.stop();
    }

    @Subscribe
    public void onMessage(SDKEventBusMsgInfo info) {
        posted.put(info.getMsgType(), info.getObject());
    }

    /**
     * Reads map.get(key) when a map is given and ref otherwise. It returns the first non-null
     * value. Each of up to 500 rounds idles the main looper, so posted work runs, then sleeps 10
     * ms, which gives about 5 seconds before it throws AssertionError.
     */
    private Object await(Map<Integer, Object> map, int key, AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = map != null ? map.get(key) : ref.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived");
    }

    /**
     * Guest login comes first because startPayment fails at once without an access token, as the
     * not-logged-in test shows. The payment is for item "gem_1", bill "o1", price 0, in the given
     * currency. The method returns the method list after checking that it refers to this item and
     * this activity.
     */
    private ShowPayMethodListUIInfo loginAndBuy(String currency) throws Exception {
        final AtomicReference<Object> login = new AtomicReference<>();
        SimpleselectSDKLoginManager.getInstance().guestLogin(activity, new SimpleselectSDKCallback<SimpleselectSDKAccessToken>() {
            @Override
            public void success(SimpleselectSDKAccessToken data) {
                login.set(data);
            }

            @Override
            public void failure(SimpleselectSDKError error) {
                login.set(error);
            }
        });
        assertTrue(await(null, 0, login) instanceof SimpleselectSDKAccessToken);
        SimpleselectSDKPaymentManager.getInstance().startPayment(activity,
                new SimpleselectSDKPaymentInfo("gem_1", "o1", 0, currency, "n", "r", "s", "S1", "x", 2), callback);
        ShowPayMethodListUIInfo list = (ShowPayMethodListUIInfo) await(posted, SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST, null);
        assertEquals("gem_1", list.getDetails().getItemId());
        assertEquals(activity, list.getActivity());
        return list;
    }

    /**
     * Picks the list entry whose payment method equals key. It throws AssertionError when the
     * server's list has no such entry, for example no "wechat_barcode".
     */
    private static SimpleselectSDKPaymentMethods method(ShowPayMethodListUIInfo list, String key) {
        for (SimpleselectSDKPaymentMethods m : list.getListSimpleselectSDKPaymentMethods()) {
            if (key.equals(m.getPaymentMethod())) {
                return m;
            }
        }
        throw new AssertionError("no method " + key);
    }

    @Test
    public void notLoggedInFailsAtOnceWithoutARequest() throws Exception {
        // A token may survive from an earlier test in the same process, so the test logs out first
        // and waits for the logout to answer.
        if (SimpleselectSDKAccessToken.currentAccessToken() != null) {
            final AtomicReference<Object> logout = new AtomicReference<>();
            SimpleselectSDKLoginManager.getInstance().logout(activity, new SimpleselectSDKCallback<String>() {
                @Override
                public void success(String data) {
                    logout.set(data);
                }

                @Override
                public void failure(SimpleselectSDKError error) {
                    logout.set(error);
                }
            });
            await(null, 0, logout);
        }
        assertNull(SimpleselectSDKAccessToken.currentAccessToken());
        int before = server.received().size();

        SimpleselectSDKPaymentManager.getInstance().startPayment(activity,
                new SimpleselectSDKPaymentInfo("gem_1", "o1", 0, "", "n", "r", "s", "S1", "x", 2), callback);

        // result is read without waiting, so the failure must be reported inside the startPayment
        // call itself. The unchanged request count shows that no request was sent.
        assertEquals(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeSDKNotLoggedIn, ((SimpleselectSDKError) result.get()).getClientCode());
        assertEquals(before, server.received().size());
    }

    @Test
    public void storeAnswersUnpaidSoThePaymentFailsAndClosingTheListAddsNothing() throws Exception {
        ShowPayMethodListUIInfo list = loginAndBuy("");
        // Picking the store method and then closing the list, with the store answering unpaid,
        // gives the same PaymentMethodBack error as closing without a choice. No finish guide is
        // posted, and the last request stays "/pay/methods", so no verification was attempted.
        list.getAction().onSelectPaymentMethod(method(list, "google"));
        list.getDismissListener().onDismiss("");

        SimpleselectSDKError error = (SimpleselectSDKError) await(null, 0, result);
        assertEquals(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodePaymentMethodBack, error.getClientCode());
        assertNull(posted.get(SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI));
        assertEquals("/pay/methods", server.received().get(server.received().size() - 1).path);
    }

    @Test
    public void listClosedWithoutAChoiceFails() throws Exception {
        ShowPayMethodListUIInfo list = loginAndBuy("");
        list.getDismissListener().onDismiss("");

        assertEquals(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodePaymentMethodBack,
                ((SimpleselectSDKError) await(null, 0, result)).getClientCode());
    }

    @Test
    public void paidStorePurchaseIsVerifiedThenProcessingAndTheFinishGuide() throws Exception {
        // Set before the purchase starts so the store reports it paid. Verification then runs and
        // the success path follows.
        StoreBilling.setPaidForTest(true);
        ShowPayMethodListUIInfo list = loginAndBuy("");
        list.getAction().onSelectPaymentMethod(method(list, "google"));
        list.getDismissListener().onDismiss("");

        // A processing callback with bill number "o1", the second constructor argument given in
        // loginAndBuy, shows that the verified purchase came back as this order.
        SimpleselectSDKPaymentInfo info = (SimpleselectSDKPaymentInfo) await(null, 0, result);
        assertEquals("o1", info.billNumber);
        ShowPaymentGuidUIInfo guide = (ShowPaymentGuidUIInfo) await(posted, SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI, null);
        assertEquals(activity, guide.getActivity());
        assertTrue(guide.getPaymentGuideInfo().getContent().contains("gem_1"));
        assertEquals("/pay/verify", server.received().get(server.received().size() - 1).path);
    }

    @Test
    public void wechatBarcodeOpensThePageAndAnUnpaidCodeFailsWhenItCloses() throws Exception {
        // With CNY the list offers "wechat_barcode". Choosing it posts the barcode event with the
        // price 0 formatted as "CNY 0.00".
        ShowPayMethodListUIInfo list = loginAndBuy("CNY");
        list.getAction().onSelectPaymentMethod(method(list, "wechat_barcode"));
        WechatBarCodePayInfo barcode = (WechatBarCodePayInfo) await(posted, SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI, null);
        assertEquals("CNY 0.00", barcode.getFormattedPrice());

        // The page is started through its own helper, and then the activity is built from the
        // captured intent, so the barcode info reaches it only through that intent.
        WechatBarcodePayActivity.startActivity(activity, barcode);
        ActivityController<WechatBarcodePayActivity> page = Robolectric.buildActivity(WechatBarcodePayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("gem_1", ((TextView) page.get().findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("CNY 0.00", ((TextView) page.get().findViewById(R.id.tv_price)).getText().toString());
        // Pressing finish closes the page. After it is destroyed, the unpaid code is verified
        // ("/pay/verify" is the last request), and the payment fails with an SDK server-domain
        // error.
        page.get().findViewById(R.id.btn_finish).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        SimpleselectSDKError error = (SimpleselectSDKError) await(null, 0, result);
        assertEquals(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKServer, error.getErrorDomain());
        assertEquals("/pay/verify", server.received().get(server.received().size() - 1).path);
    }
}
