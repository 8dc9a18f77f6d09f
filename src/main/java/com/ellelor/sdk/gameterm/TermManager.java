/*
 * Opens the user agreement or the privacy policy, with a title, in the shared web view activity.
 * Both public methods pass their key to one private lookup that reads the online params JSON first
 * and falls back to the settings file. When both give a blank URL, it only logs and opens nothing.
 */
package com.ellelor.sdk.gameterm;

import android.app.Activity;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.text.StringUtil;

/**
 * The user agreement and privacy policy pages. Their URLs come from the online params, else from
 * the settings file, under the same keys.
 */
public class TermManager {

    private static final String KEY_USER_AGREEMENT = "user_agreement_url";
    private static final String KEY_PRIVACY_POLICY = "privacy_policy_url";

    public static TermManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class Instance {
        static TermManager instance = new TermManager();
    }

    public void showUserPolicyWebView(Activity activity) {
        showWebView(activity, KEY_USER_AGREEMENT);
    }

    public void showPrivacyPolicyWebView(Activity activity) {
        showWebView(activity, KEY_PRIVACY_POLICY);
    }

    private void showWebView(Activity activity, String key) {
        String url = OnlineParams.getInstance().getSdkParamsJson().optString(key);
        if (StringUtil.isBlank(url)) {
            url = SDKConfigManager.getInstance().getStringConfig(key, activity);
        }
        if (StringUtil.isBlank(url)) {
            LogUtil.e("TermManager", "no url for " + key);
            return;
        }
        MyWebViewActivity.startActivityWithTitle(activity, url);
    }
}
