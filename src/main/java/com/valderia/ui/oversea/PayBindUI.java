/*
 * Shows a dialog that asks for a Facebook link or an email bind and reports, through the dismiss
 * listener, which one succeeded. The result field is reset to "" on each show, set by BindCallback
 * on success and read by the dismiss listener, so the dismiss listener is the only place the
 * outcome is delivered. cancelable controls only whether the close button is visible.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.authcore.info.LinkResult;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKError;

/**
 * Asked before a purchase: link Facebook or bind an email. The dismiss listener gets "FACEBOOK" or
 * "EMAIL" after a link or bind, "" when the screen is closed without one.
 */
class PayBindUI extends BaseViewHolder {

    private AlertDialog dialog;
    /**
     * Shared by show, BindCallback and the dismiss listener. For example, an email bind sets
     * EMAIL, and the dismiss that follows hands EMAIL to the listener.
     */
    private String result;

    PayBindUI(BaseView baseView) {
        super(baseView);
    }

    void show(boolean cancelable, final SDKUIDismissListener listener) {
        if (dialog != null && dialog.isShowing()) {
            // Dismissing the old dialog fires its listener with the old result before result is
            // reset below.
            dialog.dismiss();
        }
        result = "";
        View layout = View.inflate(getActivity(), R.layout.uicore_pay_bind, null);
        final EditText etAccount = layout.findViewById(R.id.et_account);
        layout.findViewById(R.id.btn_link_facebook).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                SimpleselectSDKLoginManager.getInstance().linkFacebook(getActivity(), new BindCallback("FACEBOOK"));
            }
        });
        layout.findViewById(R.id.btn_confirm).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String email = etAccount.getText().toString().trim();
                if (email.isEmpty()) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_bind_email_empty));
                    return;
                }
                SimpleselectSDKLoginManager.getInstance().bindEmail(getActivity(), email, new BindCallback("EMAIL"));
            }
        });
        View btnClose = layout.findViewById(R.id.btn_close);
        btnClose.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(v -> dialog.dismiss());
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
        // The listener is set once the dialog is built, so every later close, whether by the
        // button or after a bind, calls it.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss(result);
            }
        });
    }

    private class BindCallback implements SimpleselectSDKCallback<LinkResult> {
        private final String kind;

        BindCallback(String kind) {
            this.kind = kind;
        }

        @Override
        public void success(LinkResult linkResult) {
            // Set before dismiss so the dismiss listener reads the kind instead of "".
            result = kind;
            dialog.dismiss();
        }

        @Override
        public void failure(SimpleselectSDKError error) {
            // A failure leaves the dialog open and result unchanged.
            baseView.SDKErrorToast(error);
        }
    }
}
