/*
 * Opens customer web pages. Each entry point picks an activity and a page path, and getPageUrl
 * builds the full URL from the customer host plus game, locale and login query parameters. start
 * then puts the URL, title and orientation into the intent and launches it. The class also holds
 * the unread-message callback list, which setCallback replaces as a whole and getCallbacks hands
 * out as a copy.
 */
package com.ellelor.sdk.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.sdk.network.SdkUrlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打开客服页面与注销账号页面（客服服务器的网页，CSerWebActivity 中显示）
 */
public class CSerManager {

    private static final String TAG = "CSerManager";
    private static final String PAGE_CUSTOMER = "/index.html";
    private static final String PAGE_DELETE_ACCOUNT = "/delete_account.html";

    /**
     * Starts as an empty list, so getCallbacks works before any setCallback call.
     */
    private static List<SimpleselectSDKCustomerUnreadMessageCallback> callbacks = new ArrayList<>();

    public static void setCallback(List<SimpleselectSDKCustomerUnreadMessageCallback> callbacks) {
        CSerManager.callbacks = callbacks;
    }

    static List<SimpleselectSDKCustomerUnreadMessageCallback> getCallbacks() {
        // Returns a copy, so callers cannot change the stored list, and a later setCallback does
        // not affect a copy already handed out.
        return new ArrayList<>(callbacks);
    }

    public static void openDeleteAccountPage(Context context, int orientation) {
        // No title is passed, so the activity receives a null EXTRA_TITLE.
        start(context, new Intent(context, VerticalCSerWebActivity.class), getPageUrl(PAGE_DELETE_ACCOUNT, null), null, orientation);
    }

    public static void launchCustomer(Context context, int orientation) {
        start(context, new Intent(context, VerticalCSerWebActivity.class), getPageUrl(PAGE_CUSTOMER, null), null, orientation);
    }

    /**
     * Opens the customer page in the web activity the game registered under webActivityClassName,
     * with the extras added to the page's query.
     */
    public static void launchCustomerWithTransitPage(Context context, String webActivityClassName, String cserTitle, Map<String, String> extrasMap, int orientation) {
        // setClassName with a Context resolves the class in this app's package; a class not
        // declared in the manifest fails in start, where the exception is logged.
        start(context, new Intent().setClassName(context, webActivityClassName), getPageUrl(PAGE_CUSTOMER, extrasMap), cserTitle, orientation);
    }

    private static void start(Context context, Intent intent, String url, String title, int orientation) {
        intent.putExtra(CSerWebActivity.EXTRA_URL, url);
        intent.putExtra(CSerWebActivity.EXTRA_TITLE, title);
        intent.putExtra(CSerWebActivity.EXTRA_ORIENTATION, orientation);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, and otherwise throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A transit page that is not declared in the manifest ends here.
            LogUtil.e(TAG, "open customer page failed: " + e);
        }
    }

    /**
     * The page on the customer host, with the game, the locale and the logged-in SDK account if any.
     */
    private static String getPageUrl(String page, Map<String, String> extrasMap) {
        Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
        Uri.Builder builder = Uri.parse(SdkUrlManager.getCustomerHost() + page).buildUpon();
        // Header values are copied into the query; a missing one is skipped by appendParam rather
        // than sent as "null".
        appendParam(builder, "game_id", headers.get("game-id"));
        appendParam(builder, "locale", headers.get("game-locale"));
        SimpleselectSDKAccessToken token = SimpleselectSDKAccessToken.currentAccessToken();
        // Without a logged-in token, the page opens with no uid or session_token.
        if (token != null) {
            appendParam(builder, "uid", token.getUid());
            appendParam(builder, "session_token", token.getSessionToken());
        }
        if (extrasMap != null) {
            // Extras are appended after the built-in parameters, so a key such as game_id appears
            // twice rather than replacing the first.
            for (Map.Entry<String, String> entry : extrasMap.entrySet()) {
                appendParam(builder, entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    private static void appendParam(Uri.Builder builder, String key, String value) {
        if (key != null && value != null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
