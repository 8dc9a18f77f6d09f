/*
 * Holds the game's order data in package-private fields. The payment flow reads these fields
 * directly and copies each one into the create-order request body.
 */
package com.ellelor.sdk.purchase;

import com.IPublic;

/**
 * 游戏传入的支付信息
 */
public class SimpleselectSDKPaymentInfo implements IPublic {
    /**
     * 商品id
     */
    String itemId;
    /**
     * 游戏订单号
     */
    String billNumber;
    /**
     * 价格（0 表示由服务器按商品id给出）
     */
    double price;
    /**
     * 币种（空表示由服务器按商品id给出）
     */
    String currency;
    String roleName;
    String roleId;
    String serverId;
    String serverName;
    /**
     * 透传参数
     */
    String extra;
    /**
     * The only int field; it goes into the request as a JSON number.
     */
    int roleLevel;

    public SimpleselectSDKPaymentInfo(String itemId, String billNumber, double price, String currency, String roleName, String roleId,
                                      String serverId, String serverName, String extra, int roleLevel) {
        this.itemId = itemId;
        this.billNumber = billNumber;
        this.price = price;
        this.currency = currency;
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.extra = extra;
        this.roleLevel = roleLevel;
    }
}
