package com.ellelor.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 支付接口（SdkUrlManager.getPurchaseRetrofit，host_sdk + "/pay/"），body 为签名后的 JSON 文本
 */
public interface PurchaseRequest {

    /**
     * 在 SDK 服务器下单：data {sdkOrderId, itemId, productName, formattedPrice}
     */
    @POST("order")
    Call<SDKServerResponse> createOrder(@HeaderMap Map<String, String> headers, @Body String body);

    /**
     * 订单可用的支付方式：data {methods: [{paymentMethod, name, 扫码支付另有 barCodeUrl, paymentId, expireTime}]}
     */
    @POST("methods")
    Call<SDKServerResponse> getPaymentMethods(@HeaderMap Map<String, String> headers, @Body String body);

    /**
     * 验单：已支付时 state 为 0，data {title, content} 为支付完成引导
     */
    @POST("verify")
    Call<SDKServerResponse> verifyPurchase(@HeaderMap Map<String, String> headers, @Body String body);
}
