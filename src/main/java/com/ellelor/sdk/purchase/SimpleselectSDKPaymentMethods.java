/*
 * One entry of the methods answer. The payment flow fills the barcode fields after construction,
 * so for other methods they are empty strings or 0, and pay() picks its path by paymentMethod.
 */
package com.ellelor.sdk.purchase;

import com.IPublic;

/**
 * 一种可用的支付方式：paymentMethod 是方式的键（如 google、wechat_barcode），name 是显示名
 */
public class SimpleselectSDKPaymentMethods implements IPublic {
    String paymentMethod;
    String name;
    /**
     * 扫码支付（wechat_barcode）才有：条码图片地址、支付单号、过期时间（秒）
     */
    String barCodeUrl;
    String paymentId;
    long expireTime;

    public SimpleselectSDKPaymentMethods(String paymentMethod, String name) {
        this.paymentMethod = paymentMethod;
        this.name = name;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getName() {
        return name;
    }
}
