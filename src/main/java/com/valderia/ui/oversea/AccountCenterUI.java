/*
 * Builds the account-center dialog from the current access token and routes its buttons to other
 * screens or to SimpleselectSDKLoginManager. Without a token it opens the login screen instead.
 * The bind buttons close the center before opening a bind screen. The link buttons keep it open
 * and rebuild it after a link, and a successful logout closes it and reports Logout. Every result
 * reaches the game through callBack, which skips a null listener.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.authcore.SimpleselectSDKThirdPartyAccount;
import com.ellelor.authcore.info.LinkResult;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKError;

import java.util.List;

/**
 * The account center: the player's uid and linked accounts, the binds and links, and log out.
 */
class AccountCenterUI extends BaseViewHolder {

    /**
     * The dialog last built by showAccountCenter; dismiss acts on this one only.
     */
    private AlertDialog dialog;

    AccountCenterUI(BaseView baseView) {
        super(baseView);
    }

    void showAccountCenter() {
        SimpleselectSDKAccessToken token = SimpleselectSDKAccessToken.currentAccessToken();
        if (token == null) {
            baseView.showLoginView();
            return;
        }
        // Any center still showing is closed first, so a rebuild after a link replaces the old
        // dialog instead of stacking a second one.
        dismiss();
        View layout = View.inflate(getActivity(), R.layout.uicore_account_center, null);
        ((TextView) layout.findViewById(R.id.tv_uid)).setText(getActivity().getString(R.string.uicore_account_uid, token.getUid()));
        StringBuilder linked = new StringBuilder();
        List<SimpleselectSDKThirdPartyAccount> accounts = token.getLinkedAccount().getAccounts();
        if (accounts != null) {
            for (SimpleselectSDKThirdPartyAccount account : accounts) {
                // Each line is type, colon, id and a newline. The trim below drops the last
                // newline, and an empty or null list falls back to the no-linked text.
                linked.append(account.getType()).append(": ").append(account.getId()).append('\n');
            }
        }
        ((TextView) layout.findViewById(R.id.tv_linked_accounts)).setText(linked.length() > 0
                ? linked.toString().trim() : getActivity().getString(R.string.uicore_account_no_linked));
        layout.findViewById(R.id.btn_bind_mobile).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The center closes before the bind screen opens, because that screen is a
                // separate dialog.
                dismiss();
                baseView.showBindMobileUI();
            }
        });
        layout.findViewById(R.id.btn_bind_email).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                dismiss();
                baseView.showBindEmailUI();
            }
        });
        layout.findViewById(R.id.btn_link_google).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The kind given to LinkCallback is what the game receives as the data of
                // LinkSuccessful.
                SimpleselectSDKLoginManager.getInstance().linkGooglePlayGame(getActivity(), new LinkCallback("GOOGLE"));
            }
        });
        layout.findViewById(R.id.btn_link_facebook).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                SimpleselectSDKLoginManager.getInstance().linkFacebook(getActivity(), new LinkCallback("FACEBOOK"));
            }
        });
        layout.findViewById(R.id.btn_logout).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The center stays open while logout runs. Only success closes it; a failure
                // leaves it open for another try.
                SimpleselectSDKLoginManager.getInstance().logout(getActivity(), new SimpleselectSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        dismiss();
                        callBack(UIListener.CallBackType.Logout, "");
                    }

                    @Override
                    public void failure(SimpleselectSDKError error) {
                        onError(error);
                    }
                });
            }
        });
        // This close is not throttled; a repeated tap does nothing extra, because dismiss checks
        // isShowing.
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        // The dialog goes on the top activity, while the layout was inflated with getActivity.
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
    }

    void dismiss() {
        // Does nothing when no center was built or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    void callBack(UIListener.CallBackType type, String data) {
        if (baseView.uiListener != null) {
            baseView.uiListener.onCallBack(type, data);
        }
    }

    /**
     * Shows the SDK error toast, then reports Error with the error's text as data.
     */
    void onError(SimpleselectSDKError error) {
        baseView.SDKErrorToast(error);
        callBack(UIListener.CallBackType.Error, error.toString());
    }

    /**
     * A link reports LinkSuccessful with the account kind and shows the center again with it.
     */
    private class LinkCallback implements SimpleselectSDKCallback<LinkResult> {
        private final String kind;

        LinkCallback(String kind) {
            this.kind = kind;
        }

        @Override
        public void success(LinkResult result) {
            callBack(UIListener.CallBackType.LinkSuccessful, kind);
            // Rebuilds from currentAccessToken so the new link appears in the list; if the token
            // is gone by then, the login screen opens instead.
            showAccountCenter();
        }

        @Override
        public void failure(SimpleselectSDKError error) {
            // A failed link leaves the current center open.
            onError(error);
        }
    }
}
