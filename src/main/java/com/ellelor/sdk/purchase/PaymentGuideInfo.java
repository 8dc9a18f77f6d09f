/*
 * A title and content pair with getters only. The payment flow fills it from the verify answer,
 * where absent fields become empty strings.
 */
package com.ellelor.sdk.purchase;

import com.IPublic;

/**
 * 支付完成引导界面的内容（服务器验单结果给出）
 */
public class PaymentGuideInfo implements IPublic {
    String title;
    String content;

    public PaymentGuideInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
