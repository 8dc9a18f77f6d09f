/*
 * Built from the create-order answer. The item id falls back to the game's own item id, and a
 * missing name or price becomes an empty string. The payment flow reads it for the store purchase
 * and for the barcode page.
 */
package com.ellelor.sdk.purchase;

import com.IPublic;

/**
 * 购买商品的详情（来自 SDK 服务器下单结果），显示在支付方式列表上
 */
public class SimpleselectSDKPaymentItemDetails implements IPublic {
    String itemId;
    String productName;
    String formattedPrice;

    public SimpleselectSDKPaymentItemDetails(String itemId, String productName, String formattedPrice) {
        this.itemId = itemId;
        this.productName = productName;
        this.formattedPrice = formattedPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public String getProductName() {
        return productName;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
