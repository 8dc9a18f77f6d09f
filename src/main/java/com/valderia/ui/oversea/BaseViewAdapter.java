/*
 * Implements BaseView's overseas screens. The constructor creates one helper per screen, and each
 * show call is passed to that helper, so each helper keeps its own dialog between calls. Two views
 * are drawn straight into the game's content layout: the float button and the online-time text.
 * Login success and account deletion are reported to uiListener. The real-name screen is created
 * only on the first login of a CN game.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.chn.RealNameUI;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.event_bus.ShowPayMethodListUIInfo;

/**
 * The overseas screens of the base view. The pay-finish guide and the logged-config view are
 * left to the subclass (BaseViewUIHelper).
 */
public abstract class BaseViewAdapter extends BaseView {

    /**
     * Protected and not final, so a subclass may set its own login screen here.
     */
    protected LoginAccountUI loginAccountUI;
    private final AccountCenterUI accountCenterUI;
    private final BindAccountUI bindAccountUI;
    private final PayBindUI payBindUI;
    private final PayMethodListUI payMethodListUI;
    /**
     * Created by onLoginSuccess on first use and reused after that.
     */
    private RealNameUI realNameUI;
    private Button floatButton;
    private TextView onlineView;

    public BaseViewAdapter(Activity activity) {
        super(activity);
        loginAccountUI = new LoginAccountUI(this);
        accountCenterUI = new AccountCenterUI(this);
        bindAccountUI = new BindAccountUI(this);
        payBindUI = new PayBindUI(this);
        payMethodListUI = new PayMethodListUI(this);
    }

    /**
     * Called by the login screen once the player is in. A CN game then checks the player's real
     * name.
     */
    void onLoginSuccess(SimpleselectSDKAccessToken token) {
        if (uiListener != null) {
            // LoginSuccess carries the uid as its data.
            uiListener.onCallBack(UIListener.CallBackType.LoginSuccess, token.getUid());
        }
        // The real-name check runs after the game has been told of the login, and only when
        // AppUtils reports a CN game.
        if (com.valderia.core.utils.app.AppUtils.isCNGame(getActivity())) {
            if (realNameUI == null) {
                realNameUI = new RealNameUI(this);
            }
            realNameUI.showRealNameView();
        }
    }

    @Override
    public void showLoginView() {
        loginAccountUI.showLoginView();
    }

    @Override
    public void showAccountCenter() {
        accountCenterUI.showAccountCenter();
    }

    @Override
    public void showBindMobileUI() {
        bindAccountUI.show(BindAccountUI.MOBILE);
    }

    @Override
    public void showBindEmailUI() {
        bindAccountUI.show(BindAccountUI.EMAIL);
    }

    /**
     * The notice asks the player to bind a mobile number. Every close calls the listener.
     */
    @Override
    public void showLoginNotice(final SDKUIDismissListener listener) {
        View layout = View.inflate(getActivity(), R.layout.uicore_login_notice, null);
        // Held in a final local so the click and dismiss lambdas can capture it.
        final AlertDialog dialog = ViewUtil.addDialog(layout, getTopActivity());
        layout.findViewById(R.id.btn_bind_mobile).setOnClickListener(v -> {
            // Dismissing first fires the dismiss listener with "" before the bind screen opens, so
            // the listener gets the same value for a bind and for a close.
            dialog.dismiss();
            showBindMobileUI();
        });
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss("");
            }
        });
    }

    @Override
    public void showPayBindFacebookEmailUI(boolean cancelable, SDKUIDismissListener listener) {
        payBindUI.show(cancelable, listener);
    }

    @Override
    public void showPayMethodListUI(ShowPayMethodListUIInfo info) {
        payMethodListUI.show(info);
    }

    /**
     * A button floating over the game that opens the account center. It is added once.
     */
    @Override
    public void showFloatButtonUI() {
        // A button that was removed from its parent counts as gone and is built again; one that is
        // still attached stops a second add.
        if (floatButton != null && floatButton.getParent() != null) {
            return;
        }
        floatButton = new Button(getActivity());
        floatButton.setText(R.string.uicore_float_button);
        floatButton.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                showAccountCenter();
            }
        });
        addOverGame(floatButton, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /**
     * Shows the online-time text over the top of the game, replacing the previous text.
     */
    @Override
    public void showYueNanOnlineView(String text) {
        // The text view is rebuilt only when it is missing or detached; otherwise only its text
        // changes, so repeated calls never add a second view.
        if (onlineView == null || onlineView.getParent() == null) {
            onlineView = new TextView(getActivity());
            onlineView.setTextColor(Color.WHITE);
            // ARGB 0x99000000 is black with alpha 0x99 (153 of 255), about 60% opaque.
            onlineView.setBackgroundColor(0x99000000);
            addOverGame(onlineView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        onlineView.setText(text);
    }

    /**
     * The account was deleted (on the customer page): the player is logged out.
     */
    @Override
    public void notifyDeleteAccountSuccess() {
        // The center is closed before logout starts, so it no longer shows the deleted account.
        accountCenterUI.dismiss();
        // Unlike the center's logout, this reports Logout or Error straight to uiListener and
        // shows no toast.
        SimpleselectSDKLoginManager.getInstance().logout(getActivity(), new SimpleselectSDKCallback<String>() {
            @Override
            public void success(String result) {
                if (uiListener != null) {
                    uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                }
            }

            @Override
            public void failure(SimpleselectSDKError error) {
                if (uiListener != null) {
                    uiListener.onCallBack(UIListener.CallBackType.Error, error.toString());
                }
            }
        });
    }

    private void addOverGame(View view, int gravity) {
        // android.R.id.content is the FrameLayout that holds the activity's layout, so FrameLayout
        // params with a gravity position the view, which is added on top of the existing children.
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }
}
