/*
 * Supplies the ada_purchase_guid layout as the view for the payment-finished guide, keeping the
 * rest of PayFinishGuidUI's behaviour unchanged.
 */
package com.valderia.ui.adapter;

import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.oversea.PayFinishGuidUI;

public class AdaPayFinishGuiUI extends PayFinishGuidUI {
    public AdaPayFinishGuiUI(BaseView baseView) {
        super(baseView);
    }

    @Override
    public View getLayout() {
        return View.inflate(getActivity(), R.layout.ada_purchase_guid, null);
    }
}
