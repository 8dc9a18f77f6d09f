/*
 * Supplies the ada_purchase_guid layout for the logged-in top click view; apart from the layout,
 * TopOnClickUI's behaviour is kept.
 */
package com.valderia.ui.adapter;

import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.oversea.TopOnClickUI;

public class AdaTopOnClickUI extends TopOnClickUI {
    public AdaTopOnClickUI(BaseView baseView) {
        super(baseView);
    }

    @Override
    public View getLayout() {
        return View.inflate(getActivity(),R.layout.ada_purchase_guid,null);
    }
}
