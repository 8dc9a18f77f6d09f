/*
 * Connects the BaseViewAdapter to the adapter UI variants: the login UI is set when the helper is
 * built, and the pay-finish guide and logged config views are created lazily on first request and
 * then reused.
 */
package com.valderia.ui.adapter;

import android.app.Activity;

import com.valderia.ui.oversea.BaseViewAdapter;
import com.valderia.ui.oversea.PayFinishGuidUI;
import com.valderia.ui.oversea.TopOnClickUI;
import com.ellelor.sdk.event_bus.ShowPaymentGuidUIInfo;

public class BaseViewUIHelper extends BaseViewAdapter {

    PayFinishGuidUI payFinishGuidUI;
    TopOnClickUI topOnClickUI;

    public BaseViewUIHelper(Activity activity) {
        super(activity);
        // Replaces the login UI field of the base class with the variant that opens customer
        // support.
        loginAccountUI = new AdaLoginUI(this);
    }

    @Override
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo info) {
        // Created on the first call only, so later calls reuse the same instance and whatever
        // state it holds.
        if (payFinishGuidUI == null) {
            payFinishGuidUI = new AdaPayFinishGuiUI(this);
        }
        payFinishGuidUI.showPayFinishGuidUI(info);
    }

    @Override
    public void showLoggedConfigView() {
        if(topOnClickUI == null) {
            topOnClickUI = new AdaTopOnClickUI(this);
        }
        topOnClickUI.showLoggedConfigView();
    }
}
