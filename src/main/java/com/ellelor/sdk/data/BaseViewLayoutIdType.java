package com.ellelor.sdk.data;

import com.IPublic;

/**
 * 需要替换ui的类型常量。
 */
public class BaseViewLayoutIdType implements IPublic {

    public static final String POPUP_REMINDER = "popup_reminder";
    public static final String PAYMENT_INFO = "payment_info";
    public static final String PAYMENT_CONFIRM = "payment_confirm";
    public static final String PAYMENT_PROGRESS = "payment_progress";
    public static final String PAYMENT_FINISH_GUID = "payment_finish_guid";
}
