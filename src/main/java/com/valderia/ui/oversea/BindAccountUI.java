/*
 * Shows one dialog that binds either a mobile number or an email, chosen by the kind string, and
 * sends the input to SimpleselectSDKLoginManager. The kind picks the title, hint, keyboard type,
 * empty-input message and bind call; any kind other than MOBILE is treated as email. Success
 * closes the dialog and reports the kind. Failure shows a toast and reports Error while the dialog
 * stays open.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.authcore.info.LinkResult;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKError;

/**
 * Binds a mobile number or an email to the account: one field and a confirm. A bind reports
 * LinkSuccessful "MOBILE" or "EMAIL".
 */
class BindAccountUI extends BaseViewHolder {

    static final String MOBILE = "MOBILE";
    static final String EMAIL = "EMAIL";

    /**
     * Only one bind dialog exists at a time: show closes the previous one before this field is
     * replaced.
     */
    private AlertDialog dialog;

    BindAccountUI(BaseView baseView) {
        super(baseView);
    }

    void show(final String kind) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Written as MOBILE.equals(kind), so a null kind selects email instead of throwing.
        final boolean mobile = MOBILE.equals(kind);
        View layout = View.inflate(getActivity(), R.layout.uicore_bind_account, null);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(mobile ? R.string.uicore_bind_mobile : R.string.uicore_bind_email);
        final EditText etAccount = layout.findViewById(R.id.et_account);
        etAccount.setHint(mobile ? R.string.uicore_bind_mobile_hint : R.string.uicore_bind_email_hint);
        // The phone input class opens a number pad, and the email variation opens an email
        // keyboard.
        etAccount.setInputType(mobile ? InputType.TYPE_CLASS_PHONE
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.findViewById(R.id.btn_confirm).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Only surrounding spaces are removed and only an empty value is rejected; no
                // format check is done here.
                String account = etAccount.getText().toString().trim();
                if (account.isEmpty()) {
                    baseView.showToastViewWithView(getActivity().getString(mobile ? R.string.uicore_bind_mobile_empty : R.string.uicore_bind_email_empty));
                    return;
                }
                // One callback serves both kinds, because only the bind call differs.
                SimpleselectSDKCallback<LinkResult> callback = new SimpleselectSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult result) {
                        // The dialog field is read when the callback runs, so it closes whichever
                        // dialog is current at that time.
                        dialog.dismiss();
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, kind);
                        }
                    }

                    @Override
                    public void failure(SimpleselectSDKError error) {
                        baseView.SDKErrorToast(error);
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.Error, error.toString());
                        }
                    }
                };
                if (mobile) {
                    SimpleselectSDKLoginManager.getInstance().bindMobile(getActivity(), account, callback);
                } else {
                    SimpleselectSDKLoginManager.getInstance().bindEmail(getActivity(), account, callback);
                }
            }
        });
        // The close lambda reads the field the same way, after the assignment below.
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
    }
}
