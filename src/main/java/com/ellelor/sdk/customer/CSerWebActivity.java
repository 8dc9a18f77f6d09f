package com.ellelor.sdk.customer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;

import org.greenrobot.eventbus.EventBus;

/**
 * 客服网页：标题 + WebView。网页通过 JS 对象 "SimpleselectCSer" 通知注销账号成功。
 */
public class CSerWebActivity extends Activity {

    static final String EXTRA_URL = "cser_url";
    static final String EXTRA_TITLE = "cser_title";
    static final String EXTRA_ORIENTATION = "cser_orientation";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_VERTICAL);
        if (orientation == SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_VERTICAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == SimpleselectSDKCustomerManager.CUSTOMER_ORIENTATION_HORIZONTAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        final String fixedTitle = getIntent().getStringExtra(EXTRA_TITLE);
        title.setText(fixedTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48)));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the game stays; otherwise the page's own title shows.
                if (TextUtils.isEmpty(fixedTitle)) {
                    title.setText(pageTitle);
                }
            }
        });
        webView.addJavascriptInterface(new CSerJsInterface(), "SimpleselectCSer");
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDeleteAccountSuccess();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
