/*
 * Shows a customer-service page in the shared web view activity, taking its URL, optional title
 * and screen orientation from the launching intent's extras. prepare exposes a bridge object to
 * the page's JavaScript. When the page calls the bridge's deleteAccountSuccess, the work moves to
 * the UI thread, where every registered unread-message callback hears of it, an event bus message
 * tells the SDK UI, and the activity closes.
 */
package com.ellelor.sdk.customer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;

import org.greenrobot.eventbus.EventBus;

/**
 * 客服网页：标题 + WebView。网页通过 JS 对象 "SimpleselectCSer" 通知注销账号成功。
 */
public class CSerWebActivity extends MyWebViewActivity {

    /**
     * Intent extra keys, package-private so code in this package can fill the launching intent.
     */
    static final String EXTRA_URL = "cser_url";
    static final String EXTRA_TITLE = "cser_title";
    static final String EXTRA_ORIENTATION = "cser_orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra counts as vertical; any value other than the two known constants leaves
        // the orientation unspecified.
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_VERTICAL);
        if (orientation == SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_VERTICAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_HORIZONTAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The orientation is requested before super.onCreate, so the parent's setup already runs
        // in the chosen orientation.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String pageUrl() {
        // Null when no URL extra was given.
        return getIntent().getStringExtra(EXTRA_URL);
    }

    /** A title given by the game stays; otherwise the page's own title shows. */
    @Override
    protected String fixedTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected void prepare(WebView webView) {
        // DOM storage is turned on so that pages keeping state in local storage work.
        webView.getSettings().setDomStorageEnabled(true);
        // Pages reach the bridge as the global SimpleselectCSer object, and can call only the
        // methods marked @JavascriptInterface.
        webView.addJavascriptInterface(new CSerJsInterface(), "SimpleselectCSer");
    }

    /**
     * The account was deleted on the page: the game's callbacks and the SDK UI hear of it, and the
     * page closes.
     */
    private void onDeleteAccountSuccess() {
        LogUtil.i("CSerWebActivity---deleteAccountSuccess");
        for (SimpleselectSDKCustomerUnreadMessageCallback callback : CSerManager.getCallbacks()) {
            callback.deleteAccountSuccess();
        }
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.FRONT_DELETE_ACCOUNT_SUCCESS, null));
        finish();
    }

    private class CSerJsInterface {
        @JavascriptInterface
        public void deleteAccountSuccess() {
            // Bridge calls arrive on a WebView background thread, so the callbacks and finish()
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDeleteAccountSuccess();
                }
            });
        }
    }
}
