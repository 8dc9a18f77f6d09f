/*
 * Adds server response status codes to those inherited from SimpleselectCoreServiceCode, as int
 * constants to compare with a code the server returns. They fall into three bands: login state,
 * activation code results and age-based charge limits. One request code of a different kind
 * follows them. All values in this class are distinct.
 */
package com.ellelor.core.info;

import com.valderia.core.config.info.SimpleselectCoreServiceCode;

public class SimpleselectSDKServiceCode extends SimpleselectCoreServiceCode {
    /**
     * 服务器回调状态码
     * <p>
     * 返回码中的 SERVICE_LOGIN_STATE_CODE
     */
    //成功
    public static final int SERVICE_LOGIN_STATE_CODE_SUCCEED = 0;
    //TOKEN验证失败
    public static final int SERVICE_LOGIN_STATE_CODE_INVALIDATE = 5001;
    //查询账号当前绑定关系错误，一个追加账号对应多个渠道账号或者一个渠道账号对应多个追加账号
    public static final int SERVICE_LOGIN_STATE_CODE_ADDITION_ACCOUNT_ALREADY_BIND_TO_ANOTHER_SDK_ACCOUNT = 5004;
    /**
     * Pairs with 5004 under the single comment above, which covers both binding directions. The
     * names differ only in which side is already bound.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_SDK_ACCOUNT_ALREADY_BIND_TO_ANOTHER_ADDITION_ACCOUNT = 5002;
    //当前使用SDK服务器用户ID未注册
    public static final int SERVICE_LOGIN_STATE_CODE_NOT_EXITS_ACCOUNT = 5003;

    //校验错误
    public static final int SERVICE_LOGIN_STATE_CODE_CHECK_FAIL = 5008;

    //更改验证方式
    public static final int SERVICE_LOGIN_STATE_CODE_CHANGE_AUTH_METHOD = 5010;

    public static final int SERVICE_LOGIN_STATE_CODE_TOKEN_ERROR = 5006;

    public static final int SERVICE_LOGIN_STATE_CODE_RELOGIN = 5005;

    /**
     * 1021 and 1022 are grouped with the login state codes although they lie outside the 50xx
     * values around them.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_BUSY = 1022;
    public static final int SERVICE_LOGIN_STATE_CODE_PARAM_ERROR = 1021;

    public static final int SERVICE_LOGIN_STATE_CODE_TOURIST_INVALID = 5028;

    /**
     * 服务器Response返回码，用于激活码状态判断
     */

    //激活码无效
    public static final int SERVICE_ACTIVE_CODE_NOT_EXIST = 5210;

    //激活码尚未激活
    public static final int SERVICE_ACTIVE_CODE_NOT_ACTIVE = 5211;

    //激活规则不匹配
    public static final int SERVICE_ACTIVE_CODE_NOT_MATCH = 5212;

    //激活次数达到上限
    public static final int SERVICE_ACTIVE_CODE_REACH_LIMIT = 5213;

    //激活码已过期
    public static final int SERVICE_ACTIVE_CODE_EXPIRED = 5214;

    //激活码不可用
    public static final int SERVICE_ACTIVE_CODE_NOT_VALID = 5019;

    //按年龄的充值限制
    public static final int SERVICE_CHARGE_LIMIT_AGE_16_ONE = 5206;

    /**
     * The age limits are not declared in numeric order, since 5205 comes last in source.
     */
    public static final int SERVICE_CHARGE_LIMIT_AGE_16_SUM = 5207;

    public static final int SERVICE_CHARGE_LIMIT_AGE_18_ONE = 5208;

    public static final int SERVICE_CHARGE_LIMIT_AGE_18_SUM = 5209;

    public static final int SERVICE_CHARGE_LIMIT_AGE_8 = 5205;


    // google登陆相关
    public static final int  CODE_RequestCode_google_singin = 111111;
}
