package com.ellelor.sdk.event_bus;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.listener.SDKUIDismissListener;

/**
 * 微信扫条形码支付页面相关信息
 */

public class WechatBarCodePayInfo implements IPublic {

    private Activity activity;
    private SDKUIDismissListener listener;
    private String productName;
    private String barCodeUrl;
    private String formattedPrice;
    private String paymentId;
    private String itemId;
    private long expireTime;
    private String paymentMethod;
    public SDKUIDismissListener getListener() {
        return listener;
    }

    public String getProductName() {
        return productName;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public WechatBarCodePayInfo(Activity activity, String productName, String barCodeUrl, String formattedPrice, String paymentId,
                                String itemId, long expireTime, String paymentMethod, SDKUIDismissListener listener) {
        this.activity = activity;
        this.productName = productName;
        this.listener = listener;
        this.barCodeUrl = barCodeUrl;
        this.formattedPrice = formattedPrice;
        this.paymentId = paymentId;
        this.itemId = itemId;
        this.expireTime = expireTime;
        this.paymentMethod = paymentMethod;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBarCodeUrl() {
        return barCodeUrl;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getItemId() {
        return itemId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
