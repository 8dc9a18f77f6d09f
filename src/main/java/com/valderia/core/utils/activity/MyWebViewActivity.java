/*
 * Shows one web page under a 48dp title bar, with all views built in code. onCreate calls the
 * overridable hooks in a fixed order: fixedTitle before the views are made, prepare after the
 * clients are set, and pageUrl just before loading. A subclass can therefore pin the title,
 * replace clients or settings, or load another address. The bar shows the fixed title, or the
 * page's own title once it arrives, and back steps through the page history before the activity
 * closes.
 */
package com.valderia.core.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.ui.DensityUtil;

/**
 * SDK 内置网页：顶部标题（网页标题）+ WebView
 */
public class MyWebViewActivity extends Activity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    /**
     * Passes only the address; the title comes from fixedTitle or from the page.
     */
    public static void startActivityWithTitle(Activity activity, String url) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        final TextView title = new TextView(this);
        final String fixedTitle = fixedTitle();
        title.setText(fixedTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        // The bar height is given in dp: at density 3.0 it is 48 × 3 + 0.5 = 144.5, truncated to
        // 144 px.
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48)));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A fixed title stays; otherwise the page's own title shows.
                if (TextUtils.isEmpty(fixedTitle)) {
                    title.setText(pageTitle);
                }
            }
        });
        // Runs after the clients are set, so clients a subclass sets here replace these.
        prepare(webView);
        // A height of 0 with weight 1 lets the WebView take all the space under the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.loadUrl(pageUrl());
    }

    /** The page to load; subclasses that start this page with their own extras read them here. */
    protected String pageUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    /** A title that stays over the page's own; none here. */
    protected String fixedTitle() {
        return null;
    }

    /** Sets the WebView up before the page loads; nothing more here. */
    protected void prepare(WebView webView) {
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
