/*
 * Declares only the callback interface the method list UI uses to report a choice; the payment
 * flow ignores repeated choices.
 */
package com.ellelor.sdk.purchase.func;

import com.ellelor.sdk.purchase.SimpleselectSDKPaymentMethods;

/**
 * 支付方式列表（SHOW_PAY_METHOD_LIST，由 UI 模块显示）。
 * 列表界面选中一种方式时调用 PaymentListAction.onSelectPaymentMethod；列表关闭时（选中后或直接关闭）
 * 调用 ShowPayMethodListUIInfo 的 SDKUIDismissListener.onDismiss，未选择就关闭即视为取消支付。
 */
public class PaymentListManager {

    public interface PaymentListAction {
        void onSelectPaymentMethod(SimpleselectSDKPaymentMethods method);
    }
}
