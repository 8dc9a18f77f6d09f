package com.ellelor.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentItemDetails;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentMethods;
import com.ellelor.sdk.purchase.func.PaymentListManager;

import java.util.ArrayList;

/**
 * 显示支付选择列表popupWindow信息
 */
public class ShowPayMethodListUIInfo extends SDKEventBusActivity{
    String sdkOrderId;
    ArrayList<SimpleselectSDKPaymentMethods> listSimpleselectSDKPaymentMethods;
    PaymentListManager.PaymentListAction action;
    SimpleselectSDKPaymentItemDetails details;
    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public ArrayList<SimpleselectSDKPaymentMethods> getListSimpleselectSDKPaymentMethods() {
        return listSimpleselectSDKPaymentMethods;
    }

    public PaymentListManager.PaymentListAction getAction() {
        return action;
    }

    public SimpleselectSDKPaymentItemDetails getDetails() {
        return details;
    }

    public ShowPayMethodListUIInfo(Activity owner, SimpleselectSDKPaymentItemDetails details, String sdkOrderId,
                                   ArrayList<SimpleselectSDKPaymentMethods> listSimpleselectSDKPaymentMethods, PaymentListManager.PaymentListAction action, SDKUIDismissListener sdkUiDismissListener) {
        super(owner, sdkUiDismissListener);
        this.details = details;
        this.sdkOrderId = sdkOrderId;
        this.listSimpleselectSDKPaymentMethods = listSimpleselectSDKPaymentMethods;
        this.action = action;
    }
}
