/*
 * Base for the SDK's screens tied to one activity. It keeps that activity, finds the topmost live
 * activity for toasts and dialogs, looks up linked accounts and turns errors into toasts, while
 * subclasses supply the screens through the abstract show methods. The constructor registers an
 * app-wide lifecycle callback that tracks the last resumed activity. That callback removes itself
 * when this base's own activity is destroyed, after which topActivity stops updating. Each new
 * instance, such as SimpleselectSDKUIManager makes per activity, registers one more callback.
 */
package com.valderia.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKAccountType;
import com.ellelor.authcore.SimpleselectSDKThirdPartyAccount;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.event_bus.ShowPayMethodListUIInfo;
import com.ellelor.sdk.event_bus.ShowPaymentGuidUIInfo;

import java.util.List;

/**
 * The SDK's screens on one activity. The game sets its listener to hear logins, logouts, links and
 * errors; SimpleselectSDKUIManager keeps the base view of the current activity.
 */
public abstract class BaseView {

    /**
     * Public so that SimpleselectSDKUIManager and RealNameUIManager read it directly; it stays
     * null until setUIListener is called.
     */
    public UIListener uiListener;

    /**
     * The activity this base view was made for; the manager compares it by identity to decide
     * whether to make a new base view.
     */
    private final Activity activity;

    /**
     * The last resumed activity of the app while it is alive; dialogs go on top of it.
     */
    private Activity topActivity;

    public BaseView(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Runs for every activity of the app, not only this one, because the callback is
                // registered on the Application.
                topActivity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (topActivity == a) {
                    topActivity = null;
                }
                // Unregistering only for this base's own activity keeps tracking alive while other
                // activities come and go; after that, topActivity is no longer updated or cleared.
                if (BaseView.this.activity == a) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getTopActivity() {
        // A finishing or cleared top activity falls back to the base activity, so the result is
        // never null, since the constructor already dereferenced activity.
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        return activity;
    }

    public void setUIListener(UIListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * The account of that type linked to the logged-in player, or null.
     */
    public static SimpleselectSDKThirdPartyAccount getLinkAccount(SimpleselectSDKAccountType type) {
        SimpleselectSDKAccessToken token = SimpleselectSDKAccessToken.currentAccessToken();
        if (token == null) {
            return null;
        }
        List<SimpleselectSDKThirdPartyAccount> accounts = token.getLinkedAccount().getAccounts();
        if (accounts != null) {
            for (SimpleselectSDKThirdPartyAccount account : accounts) {
                // When several accounts share the type, the first one in the list wins.
                if (account.getType() == type) {
                    return account;
                }
            }
        }
        return null;
    }

    public void showToastViewWithView(String text) {
        // Uses the last resumed activity rather than the base one as the toast's context.
        Toast.makeText(getTopActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error's message: the client message, else the server's, else the whole error.
     */
    public void SDKErrorToast(SimpleselectSDKError error) {
        String text = error.getClientMessage();
        if (TextUtils.isEmpty(text)) {
            text = error.getDomainMessage();
        }
        // Each check uses isEmpty, so both null and "" move on to the next source.
        if (TextUtils.isEmpty(text)) {
            text = error.toString();
        }
        showToastViewWithView(text);
    }

    public abstract void showLoginView();

    public abstract void showLoggedConfigView();

    public abstract void showAccountCenter();

    public abstract void showBindMobileUI();

    public abstract void showBindEmailUI();

    public abstract void showLoginNotice(SDKUIDismissListener listener);

    public abstract void showPayBindFacebookEmailUI(boolean cancelable, SDKUIDismissListener listener);

    public abstract void showPayFinishGuidUI(ShowPaymentGuidUIInfo info);

    public abstract void showPayMethodListUI(ShowPayMethodListUIInfo info);

    public abstract void showFloatButtonUI();

    public abstract void showYueNanOnlineView(String text);

    public abstract void notifyDeleteAccountSuccess();
}
