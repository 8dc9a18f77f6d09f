/*
 * The payment flow calls at most one of these methods per payment, always passing back the info
 * object the game gave it.
 */
package com.ellelor.sdk.purchase;

import com.IPublic;
import com.ellelor.core.info.SimpleselectSDKError;

/**
 * 支付结果回调。paymentProcessing：已支付，发货由服务器处理；paymentFailed：未支付或出错
 */
public interface SimpleselectSDKPaymentCallback extends IPublic {
    void paymentProcessing(SimpleselectSDKPaymentInfo info);

    void paymentFailed(SimpleselectSDKPaymentInfo info, SimpleselectSDKError error);
}
