package com.ellelor.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.ellelor.sdk.purchase.PaymentGuideInfo;

/**
 * 显示支付引导界面的事件信息
 */

public class ShowPaymentGuidUIInfo extends SDKEventBusActivity {
    PaymentGuideInfo paymentGuideInfo;

    public ShowPaymentGuidUIInfo(Activity owner, PaymentGuideInfo paymentGuideInfo, SDKUIDismissListener sdkUiDismissListener) {
        super(owner, sdkUiDismissListener);
        this.paymentGuideInfo = paymentGuideInfo;
    }

    public PaymentGuideInfo getPaymentGuideInfo() {
        return paymentGuideInfo;
    }
}
