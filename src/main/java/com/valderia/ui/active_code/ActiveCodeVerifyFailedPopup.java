/*
 * Shows a popup that tells the user an activation code failed to verify and offers a back button.
 * The tip text comes from setFailedTip and is written into the view both when the view is built
 * and on every show, so a popup that is reused can show a new message. Showing the popup and
 * tapping back are each logged as custom events.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.ui.R;
import com.ellelor.core.SimpleselectSDKEvents;
import com.ellelor.sdk.special_popup.BasePopup;

/**
 * 激活码反馈失败 popup
 *
 */

public class ActiveCodeVerifyFailedPopup extends BasePopup {

    private TextView mTextTipContent;

    public ActiveCodeVerifyFailedPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.uicore_popup_active_code_verify_failed;
    }


    /**
     * Holds the latest tip until it can be written into the view; while it is null, the layout's
     * own text stays in place.
     */
    private String mFailedTip;

    public void setFailedTip(String tip){
        mFailedTip = tip;

    }

    @Override
    public void initView(View root) {
        mTextTipContent = root.findViewById(R.id.tv_tip_content);

        if(mFailedTip != null) {
           mTextTipContent.setText(mFailedTip);
        }

        Button btnBack = root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleselectSDKEvents.logCustomEvent("click_validation_back", null);
                    dismiss();
                }
            });
    }

    @Override
    public void show() {
        // The tip is written again after the base show, so a tip set after initView still reaches
        // the screen; the null check on the view covers a show before initView has bound it.
        super.show();

        if(mTextTipContent != null && mFailedTip != null){
            mTextTipContent.setText(mFailedTip);
        }
        SimpleselectSDKEvents.logCustomEvent("show_validation_fail", null);
    }
}
