/*
 * Adapts the login account screen by replacing its top area handling so that the customer icon
 * opens customer support. Clicks go through OnThrottleClickListener, and the base LoginAccountUI's
 * own showLoginTopUI is not called.
 */
package com.valderia.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.oversea.LoginAccountUI;
import com.ellelor.sdk.customer.SimpleselectSDKCustomerManager;

public class AdaLoginUI extends LoginAccountUI {
    public AdaLoginUI(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void showLoginTopUI(View layout) {
        ImageView ivCustomer = layout.findViewById(R.id.login_index_iv_customer);
        ivCustomer.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Customer support is opened from the activity that the BaseView supplies.
                SimpleselectSDKCustomerManager.launchCustomer(getActivity());
            }
        });
    }
}
