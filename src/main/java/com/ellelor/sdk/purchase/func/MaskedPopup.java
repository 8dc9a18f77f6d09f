/*
 * A popup with a fixed layout and no view setup that appears as soon as it is constructed; the
 * listener is handed to the BasePopup constructor.
 */
package com.ellelor.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.ellelor.sdk.R;
import com.ellelor.sdk.special_popup.BasePopup;

/**
 * 模态加载遮罩：创建即显示，等待中挡住下面的界面，由创建者 dismiss()
 */
public class MaskedPopup extends BasePopup {

    public MaskedPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
        show();
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.sdk_popup_masked;
    }

    @Override
    public void initView(View root) {
    }
}
