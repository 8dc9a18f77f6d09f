/*
 * Shows the login dialog. Its guest button logs in through SimpleselectSDKLoginManager and hands
 * the token to BaseViewAdapter.onLoginSuccess. A call made while a login dialog is showing does
 * nothing, so the screen is never stacked. showLoginTopUI runs on the newly inflated layout before
 * any button is wired, and a subclass can override it to set up the top area.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKError;

/**
 * The login screen: a guest login, with the top area left to showLoginTopUI.
 */
public class LoginAccountUI extends BaseViewHolder {

    private AlertDialog dialog;

    public LoginAccountUI(BaseView baseView) {
        super(baseView);
    }

    public void showLoginView() {
        // Unlike the other screens, an open dialog is kept as it is rather than rebuilt.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View layout = View.inflate(getActivity(), R.layout.uicore_login_account, null);
        showLoginTopUI(layout);
        layout.findViewById(R.id.btn_guest_login).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                SimpleselectSDKLoginManager.getInstance().guestLogin(getActivity(), new SimpleselectSDKCallback<SimpleselectSDKAccessToken>() {
                    @Override
                    public void success(SimpleselectSDKAccessToken token) {
                        // The dialog closes before onLoginSuccess reports the uid and may open the
                        // real-name view.
                        dialog.dismiss();
                        ((BaseViewAdapter) baseView).onLoginSuccess(token);
                    }

                    @Override
                    public void failure(SimpleselectSDKError error) {
                        // On failure the dialog stays open for another try.
                        baseView.SDKErrorToast(error);
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.Error, error.toString());
                        }
                    }
                });
            }
        });
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
    }

    /**
     * Sets up the top of the login screen. This plain screen has no customer page to open, so the
     * customer icon is hidden; AdaLoginUI wires it instead.
     */
    public void showLoginTopUI(View layout) {
        // GONE also frees the icon's space in the layout.
        layout.findViewById(R.id.login_index_iv_customer).setVisibility(View.GONE);
    }
}
