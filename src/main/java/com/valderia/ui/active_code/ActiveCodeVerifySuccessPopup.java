/*
 * Shows a popup confirming that an activation code was verified, with a single confirm button.
 * Showing the popup and tapping confirm are each logged as custom events, and a tap closes the
 * popup, after which the base class handles dismissal with the listener given at construction.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.valderia.ui.R;
import com.ellelor.core.SimpleselectSDKEvents;
import com.ellelor.sdk.special_popup.BasePopup;

/**
 * 激活码反馈成功 popup
 */

public class ActiveCodeVerifySuccessPopup extends BasePopup {

    public ActiveCodeVerifySuccessPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.uicore_popup_active_code_verify_success;
    }

    @Override
    public void initView(View root) {
        Button btnAgree = root.findViewById(R.id.btn_confirm);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleselectSDKEvents.logCustomEvent("click_validation_confirm", null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The show event is logged only after the base show has run.
        super.show();

        SimpleselectSDKEvents.logCustomEvent("show_validation_success", null);
    }
}
