/*
 * Asks the user for an activation code and checks it with the server before anything else can go
 * on. A tap on confirm trims the input and rejects it if empty; otherwise verify builds a JSON
 * body, sends it through the retrying helper and shows a mask. Every result closes the mask and
 * this popup and then opens either the success popup or the failed popup on the main thread.
 * Closing the failed popup shows this one again so the user can retry, while closing the success
 * popup passes the verified code to the OnConfirmListener.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.ui.R;
import com.ellelor.core.SimpleselectSDKEvents;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.ActiveCodeVerifyRequest;
import com.ellelor.sdk.purchase.func.MaskedPopup;
import com.ellelor.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 测试激活码弹窗
 *
 */
public class TestNoticePopup extends BasePopup {

    /**
     * A new mask is created on each verify call, and it is dismissed when the call ends.
     */
    private MaskedPopup maskedPopup;

    /**
     * Both result popups are created lazily on first use and reused for later attempts, so their
     * dismiss listeners are set only once.
     */
    private ActiveCodeVerifyFailedPopup mFailedPopup;
    private ActiveCodeVerifySuccessPopup mSuccessPopup;

    private Activity mActivity;

    /**
     * The code the success popup reports when it is dismissed: the latest verified one.
     */
    private String mVerifiedCode;

    public interface OnConfirmListener{
        void onConfirm(String activeCode);
    }

    private OnConfirmListener mListener;

    /**
     * The base class gets no dismiss listener; the caller hears only about a verified code,
     * through the OnConfirmListener.
     */
    public TestNoticePopup(Activity activity, OnConfirmListener listener) {
        super(activity, null);

        mListener = listener;
        mActivity = activity;
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.uicore_popup_test_notice;
    }

    @Override
    public void initView(View root) {

        final EditText editActiveCode = root.findViewById(R.id.edit_active_code);

        Button btnConfirm = root.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the code are trimmed, so input made only of spaces counts as empty
                // and shows a toast instead of a request.
                String activeCode = editActiveCode.getText().toString().trim();
                if (TextUtils.isEmpty(activeCode)) {
                    ToastUtil.center("请输入激活码", mActivity);
                } else {
                    verify(activeCode);
                }
            }
        });

    }


    private void verify(final String activeCode) {
        // The mask is stored in a field so that both onResponse and onFailure can dismiss the
        // instance made for this call.
        maskedPopup = new MaskedPopup(mActivity,null);
        ActiveCodeVerifyRequest request = SdkUrlManager.getOriginRetrofit().create(ActiveCodeVerifyRequest.class);
        Call<SDKServerResponse> call = request.verifyActiveCode(HeaderManager.getInstance().getHeadersMap(), getRequestBodyContent(activeCode));

        // The trailing 1 and the five-second delay from onRetryDelay are handed to the helper's
        // retry logic; onRetryFailure does nothing, so only the final onFailure reaches the user.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                // This popup is closed before any result popup opens; after a failure it comes
                // back through the failed popup's dismiss listener.
                maskedPopup.dismiss();
                dismiss();

                Map<String, Object> eventMap = new HashMap<>();
                if (response.isSuccessful()) {
                    // Success needs both an HTTP 2xx status and a body whose state passes
                    // isSucceedState; a 2xx with a null body or a failing state goes to the
                    // failure branch.
                    if (response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        eventMap.put("result", "success");
                        eventMap.put("code", 0);
                        SimpleselectSDKEvents.logCustomEvent("click_code_confirm", eventMap);

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showVerifySuccessPopup(activeCode);
                            }
                        });
                    } else {
                        eventMap.put("result", "fail");
                        // The server's state code is logged only when body and state exist;
                        // otherwise the fail event carries no code, while the popup still gets -1.
                        if (response.body() != null && response.body().getState() != null) {
                            eventMap.put("code", response.body().getState().getCode());
                        }
                        SimpleselectSDKEvents.logCustomEvent("click_code_confirm", eventMap);

                        if (response.body() != null && response.body().getState() != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVerifyFailedPopup(response.body().getState().getCode());
                                }
                            });
                        } else {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVerifyFailedPopup(-1);
                                }
                            });
                        }
                    }
                } else {
                    // A non-2xx status is logged with code -1 and shows the same network tip as a
                    // request that never got an answer.
                    eventMap.put("code", -1);
                    eventMap.put("result", "fail");
                    SimpleselectSDKEvents.logCustomEvent("click_code_confirm", eventMap);

                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showVerifyFailedPopup(-1);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                // No answer after the retry: the network tip, as for a non-2xx response.
                maskedPopup.dismiss();
                dismiss();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showVerifyFailedPopup(-1);
                    }
                });
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {
            }

            @Override
            public long onRetryDelay(int retryTime) {
                // Five seconds, in milliseconds, for every retry, whatever the retry number.
                return 5 * 1000;
            }
        }, 1);
    }

    /**
     * Builds the request body from the code, the distributor from the config and a timestamp in
     * whole seconds, for example 1700000000123 ms becomes 1700000000.
     */
    private String getRequestBodyContent(String activeCode) {
        try {
            // 定义请求参数 body
            JSONObject content = new JSONObject();
            content.put("activeCode", activeCode);

            content.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(mActivity));
            content.put("timestamp", System.currentTimeMillis() / 1000);

            // The object is passed to WebUtil.encryptSHA256 before it is turned into the string
            // that gets sent.
            WebUtil.encryptSHA256(content);
            return content.toString();
        } catch (Exception e) {
            // Any error while building the body yields an empty string, and verify still sends
            // that as the body.
            return "";
        }
    }

    /**
     * Chooses the tip text from the error code and shows the reused failed popup; its dismiss
     * listener shows this popup again for another try.
     */
    private void showVerifyFailedPopup(final int errorCode){
        if(mFailedPopup == null){
            mFailedPopup = new ActiveCodeVerifyFailedPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    TestNoticePopup.this.show();
                }
            });
        }

        String failedTip;

        // Codes are paired onto shared tips, for example 5210 and 5216 both give
        // uicore_active_code_error, as does 5019. 5215 alone gives the not-match tip, -1 gives the
        // network tip, and any other code, such as 5300, gives the generic input tip.
        switch (errorCode){
            case 5210:
            case 5216:
                failedTip = mActivity.getString(R.string.uicore_active_code_error);
                break;
            case 5211:
            case 5217:
                failedTip = mActivity.getString(R.string.uicore_active_code_not_use);
                break;
            case 5212:
            case 5218:
                failedTip = mActivity.getString(R.string.uicore_active_code_not_enabled);
                break;
            case 5213:
            case 5219:
                failedTip = mActivity.getString(R.string.uicore_active_code_over_limit);
                break;
            case 5214:
            case 5220:
                failedTip = mActivity.getString(R.string.uicore_active_code_expire_date);
                break;
            case 5215:
                failedTip = mActivity.getString(R.string.uicore_active_code_not_match);
                break;
            case 5019:
                failedTip = mActivity.getString(R.string.uicore_active_code_error);
                break;
            case -1:
                failedTip = "请检查网络";
                break;
            default:
                failedTip = "验证失败！\n请确认激活码输入是否有误";
        }

        mFailedPopup.setFailedTip(failedTip);
        mFailedPopup.show();
    }

    /**
     * The code is stored before showing because the dismiss listener is created only once and
     * reads the field, so it always reports the latest verified code.
     */
    public void showVerifySuccessPopup(final String activeCode){
        mVerifiedCode = activeCode;
        if(mSuccessPopup == null){
            mSuccessPopup = new ActiveCodeVerifySuccessPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(mListener != null){
                        mListener.onConfirm(mVerifiedCode);
                    }
                }
            });
        }

        mSuccessPopup.show();
    }

    @Override
    public void show() {
        // Logged on every show, including each time the popup comes back after a failed attempt.
        super.show();

        SimpleselectSDKEvents.logCustomEvent("show_activationcode", null);
    }
}
