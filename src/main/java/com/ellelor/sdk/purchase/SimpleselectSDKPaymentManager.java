/*
 * startPayment builds a fresh Payment per call, so each payment keeps its own uid, order id, item
 * details and flags. Every server step goes through post(), which parses the answer and hands it
 * to an Answer, or turns any error into fail(). Each next step is started from inside the previous
 * answer, so the order is fixed: create order, fetch methods, show list, pay, verify. The finished
 * flag makes the game callback fire at most once, because both fail() and the verify answer check
 * it and set it before calling out.
 */
package com.ellelor.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.core.info.SimpleselectSDKClientErrorCode;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.commond.task.SdkServerCallback;
import com.ellelor.sdk.event_bus.ShowPayMethodListUIInfo;
import com.ellelor.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;
import com.ellelor.sdk.event_bus.WechatBarCodePayInfo;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.PurchaseRequest;
import com.ellelor.sdk.purchase.func.PaymentListManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import billing.StoreBilling;
import retrofit2.Call;

/**
 * 支付：在 SDK 服务器下单，取订单可用的支付方式并请 UI 显示列表（SHOW_PAY_METHOD_LIST），
 * 用选中的方式支付（商店内购，或微信扫码 SHOW_WECHAT_BARCODE_PAY_UI），支付后向服务器验单；
 * 验单通过回调 paymentProcessing（发货由服务器完成）并显示支付完成引导（SHOW_PAY_FINISH_GUID_UI）。
 * 每次支付只回调一次。
 */
public class SimpleselectSDKPaymentManager {

    private static final String TAG = "SimpleselectSDKPaymentManager";

    /**
     * 商店内购
     */
    static final String PAYMENT_METHOD_STORE = "google";
    /**
     * 微信扫码支付
     */
    static final String PAYMENT_METHOD_WECHAT_BARCODE = "wechat_barcode";

    public static SimpleselectSDKPaymentManager getInstance() {
        return Instance.instance;
    }

    private SimpleselectSDKPaymentManager() {
    }

    private static class Instance {
        static SimpleselectSDKPaymentManager instance = new SimpleselectSDKPaymentManager();
    }

    /**
     * Each call is an independent flow with its own callback, even while another payment is
     * running.
     */
    public void startPayment(Activity activity, SimpleselectSDKPaymentInfo info, SimpleselectSDKPaymentCallback callback) {
        new Payment(activity, info, callback).start();
    }

    /**
     * 一次支付的全过程
     */
    private static class Payment {
        private final Activity activity;
        private final SimpleselectSDKPaymentInfo info;
        private final SimpleselectSDKPaymentCallback callback;
        /**
         * Built once per payment from the purchase Retrofit; all three server calls of this
         * payment use it.
         */
        private final PurchaseRequest request = SdkUrlManager.getPurchaseRetrofit().create(PurchaseRequest.class);
        /**
         * Bound to the main looper, so posted runnables run on the UI thread whichever thread the
         * dismiss comes from.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private String uid;
        /**
         * Set by the create-order answer and read by every later step, so fetching methods, paying
         * and verifying can only follow it.
         */
        private String sdkOrderId;
        private SimpleselectSDKPaymentItemDetails details;
        /**
         * Set by the first reported choice. It blocks any further choice and keeps the list-closed
         * handler from failing the payment.
         */
        private boolean methodSelected;
        /**
         * Once true, neither another game callback nor another verify request happens.
         */
        private boolean finished;

        Payment(Activity activity, SimpleselectSDKPaymentInfo info, SimpleselectSDKPaymentCallback callback) {
            this.activity = activity;
            this.info = info;
            this.callback = callback;
        }

        /**
         * Any JSON or signing exception while building the order body fails the payment with
         * GetPaymentParamsParamsError before any request is sent.
         */
        void start() {
            SimpleselectSDKAccessToken accessToken = SimpleselectSDKAccessToken.currentAccessToken();
            if (accessToken == null) {
                fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeSDKNotLoggedIn, "not logged in"));
                return;
            }
            uid = accessToken.getUid();
            try {
                JSONObject body = new JSONObject();
                body.put("uid", uid);
                body.put("itemId", info.itemId);
                body.put("billNumber", info.billNumber);
                // Price goes as a string: 6.0 becomes "6.0", and 0 becomes "0.0".
                body.put("price", String.valueOf(info.price));
                // JSONObject.put with a null value removes the key, so a null currency or any
                // other null string field is left out of the body.
                body.put("currency", info.currency);
                body.put("roleName", info.roleName);
                body.put("roleId", info.roleId);
                body.put("serverId", info.serverId);
                body.put("serverName", info.serverName);
                body.put("roleLevel", info.roleLevel);
                body.put("extra", info.extra);
                // Order creation passes retryCount 0, while the methods and verify requests pass 1
                // and 2.
                post(request.createOrder(HeaderManager.getInstance().getHeadersMap(), sign(body)), 0, new Answer() {
                    @Override
                    void onData(JSONObject data) throws Exception {
                        // getString throws when sdkOrderId is missing; post() catches that and
                        // fails the payment.
                        sdkOrderId = data.getString("sdkOrderId");
                        details = new SimpleselectSDKPaymentItemDetails(data.optString("itemId", info.itemId),
                                data.optString("productName"), data.optString("formattedPrice"));
                        // Started from inside this answer, so the order id is always set;
                        // exceptions it throws propagate into post()'s handler.
                        fetchPaymentMethods();
                    }
                });
            } catch (Exception e) {
                fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeGetPaymentParamsParamsError, e.toString()));
            }
        }

        private void fetchPaymentMethods() throws Exception {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("sdkOrderId", sdkOrderId);
            post(request.getPaymentMethods(HeaderManager.getInstance().getHeadersMap(), sign(body)), 1, new Answer() {
                @Override
                void onData(JSONObject data) throws Exception {
                    // getJSONArray throws if methods is absent or not an array, and getString
                    // throws for an entry without paymentMethod; either one fails the payment
                    // through post().
                    JSONArray array = data.getJSONArray("methods");
                    ArrayList<SimpleselectSDKPaymentMethods> methods = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        SimpleselectSDKPaymentMethods method = new SimpleselectSDKPaymentMethods(item.getString("paymentMethod"), item.optString("name"));
                        method.barCodeUrl = item.optString("barCodeUrl");
                        method.paymentId = item.optString("paymentId");
                        method.expireTime = item.optLong("expireTime");
                        methods.add(method);
                    }
                    // An empty answer such as methods: [] ends the payment as unsupported instead
                    // of showing an empty list.
                    if (methods.isEmpty()) {
                        fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodePaymentNotSupported, "no payment method"));
                        return;
                    }
                    showPaymentMethods(methods);
                }
            });
        }

        /**
         * The UI is reached only through the event bus. The action and the dismiss listener it
         * carries are the only ways back into this payment.
         */
        private void showPaymentMethods(ArrayList<SimpleselectSDKPaymentMethods> methods) {
            PaymentListManager.PaymentListAction action = new PaymentListManager.PaymentListAction() {
                @Override
                public void onSelectPaymentMethod(SimpleselectSDKPaymentMethods method) {
                    // Stops a double tap, or a choice made after fail(), from starting a second
                    // payment.
                    if (methodSelected || finished) {
                        return;
                    }
                    methodSelected = true;
                    pay(method);
                }
            };
            SDKUIDismissListener dismissListener = new SDKUIDismissListener() {
                @Override
                public void onDismiss(String msg) {
                    // Posted, so a choice reported together with the closing is seen first.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Closing the list after a choice is normal; only a close with no
                            // choice counts as the user backing out.
                            if (!methodSelected) {
                                fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodePaymentMethodBack, "payment method list closed"));
                            }
                        }
                    });
                }
            };
            // The flow continues only when a subscriber shows the list and later reports through
            // the action or the dismiss listener.
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST,
                    new ShowPayMethodListUIInfo(activity, details, sdkOrderId, methods, action, dismissListener)));
        }

        private void pay(final SimpleselectSDKPaymentMethods method) {
            if (PAYMENT_METHOD_STORE.equals(method.getPaymentMethod())) {
                // The store purchase carries sdkOrderId, tying its result to this order. A paid
                // result is verified with its receipt; an unpaid one fails the payment with
                // PaymentMethodBack.
                StoreBilling.launchPurchase(activity, details.getItemId(), sdkOrderId, new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchased(String receipt) {
                        verify(method, receipt);
                    }

                    @Override
                    public void onUnpaid(String reason) {
                        fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodePaymentMethodBack, reason));
                    }
                });
            } else if (PAYMENT_METHOD_WECHAT_BARCODE.equals(method.getPaymentMethod())) {
                // When the barcode page closes, the server says whether the code was paid.
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI,
                        new WechatBarCodePayInfo(activity, details.getProductName(), method.barCodeUrl, details.getFormattedPrice(),
                                method.paymentId, details.getItemId(), method.expireTime, method.getPaymentMethod(), new SDKUIDismissListener() {
                            @Override
                            public void onDismiss(String msg) {
                                // Verification runs on every close of the page, paid or not, with
                                // an empty receipt; a failing server answer then ends the payment
                                // through post().
                                verify(method, "");
                            }
                        })));
            } else {
                fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodePaymentNotSupported, method.getPaymentMethod()));
            }
        }

        private void verify(SimpleselectSDKPaymentMethods method, String receipt) {
            if (finished) {
                return;
            }
            try {
                JSONObject body = new JSONObject();
                body.put("uid", uid);
                body.put("sdkOrderId", sdkOrderId);
                body.put("paymentMethod", method.getPaymentMethod());
                body.put("paymentId", method.paymentId);
                body.put("receipt", receipt);
                post(request.verifyPurchase(HeaderManager.getInstance().getHeadersMap(), sign(body)), 2, new Answer() {
                    @Override
                    void onData(JSONObject data) {
                        // Checked again because fail() may have ended the payment while the
                        // request was out.
                        if (finished) {
                            return;
                        }
                        // Set before calling the game, so nothing the callback triggers can report
                        // this payment a second time.
                        finished = true;
                        callback.paymentProcessing(info);
                        // The guide shows the answer's title and content, or empty strings when
                        // they are absent. Its dismiss listener does nothing, so closing the guide
                        // leaves the reported result alone.
                        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI,
                                new ShowPaymentGuidUIInfo(activity, new PaymentGuideInfo(data.optString("title"), data.optString("content")),
                                        new SDKUIDismissListener() {
                                            @Override
                                            public void onDismiss(String msg) {
                                            }
                                        })));
                    }
                });
            } catch (Exception e) {
                // Only exceptions from building or signing the body land here.
                fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeValidateGooglePlayReceiptParamsError, e.toString()));
            }
        }

        /**
         * Adds the distributor and a timestamp in seconds (12345 ms becomes 12), then passes the
         * body to WebUtil.encryptSHA256. Its return value is not used, so only changes it makes to
         * body reach the request.
         */
        private String sign(JSONObject body) throws Exception {
            body.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));
            body.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(body);
            return body.toString();
        }

        /**
         * Logs and reports only the first ending; later endings from other paths return without a
         * sound.
         */
        private void fail(SimpleselectSDKError error) {
            if (finished) {
                return;
            }
            finished = true;
            LogUtil.e(TAG, "payment failed: " + error);
            callback.paymentFailed(info, error);
        }

        /**
         * Sends the call; a state 0 answer hands its data on, anything else fails the payment.
         */
        private void post(Call<SDKServerResponse> call, int retryCount, final Answer answer) {
            SDKRetrofitHelper.getInstance().retryEnqueue(call, new SdkServerCallback(TAG, new SimpleselectCoreCallback<String>() {
                @Override
                public void success(String data) {
                    try {
                        answer.onData(new JSONObject(data));
                    } catch (Exception e) {
                        // Exceptions from parsing the data or from inside any step's Answer,
                        // including setting up the next request, all get the same
                        // GetPaymentMethodParamsError code, whichever step raised them.
                        fail(clientError(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeGetPaymentMethodParamsError, e.toString()));
                    }
                }

                @Override
                public void failure(SimpleselectCoreError error) {
                    // Server and network errors keep their core error details through conversion
                    // instead of getting a client code.
                    fail(SimpleselectSDKError.parseSimpleselectCoreError(error));
                }
            }), retryCount);
        }
    }

    /**
     * Per-step handler for the parsed data. It may throw, because post() catches the exception and
     * fails the payment.
     */
    private abstract static class Answer {
        abstract void onData(JSONObject data) throws Exception;
    }

    private static SimpleselectSDKError clientError(int code, String message) {
        return SimpleselectSDKError.newBuilder(code).setClientMessage(message)
                .setErrorDomain(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKClient).build();
    }
}
