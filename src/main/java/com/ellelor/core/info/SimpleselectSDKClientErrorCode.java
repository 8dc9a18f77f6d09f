/*
 * Defines integer client error codes as public static constants. Because it extends
 * SimpleselectCoreClientErrorCode, the inherited codes and these are reached through one class.
 * Callers compare a reported code with these values, and the int type fits the clientCode taken by
 * SimpleselectSDKError.newBuilder. The values fall into loose bands: 3 for a task timeout; 10009
 * to 10077 for SDK, payment, account and push failures; thousand steps from 102000 to 106000 for
 * third-party login, with 105001 to 105006 for sharing; and 100000 plus 101001 to 101018 for
 * one-tap mobile login. Every value here is distinct, but declaration order is not numeric order,
 * e.g. 10019 precedes 10018.
 */
package com.ellelor.core.info;

import com.valderia.core.config.info.SimpleselectCoreClientErrorCode;

/**
 * SDK错误码
 */
public class SimpleselectSDKClientErrorCode extends SimpleselectCoreClientErrorCode {

    /**
     * 任务超时
     */
    public static final int SimpleselectSDKErrorCodeTaskTimeOut = 3;

    /**
     * 需要进入AppID的SDK初始化，但是App并没有调用SDK的初始化接口
     */
    @Deprecated
    public static final int  SimpleselectSDKErrorCodeCoreHasNotAppInit = 10009;

    /**
     * 需要进入平台SDK初始化的SDK，但是并没有进行对应AppID的初始化
     */
    public static final int SimpleselectSDKErrorCodeCoreHasNotInit = 10010;

    /**
     * SDK已经初始化
     */
    public static final int SimpleselectSDKErrorCodeSDKAlreadyInit = 10011;


    /**
     * 登陆验证Token失败（android登陆token为空）
     */
    public static final int SimpleselectSDKErrorCodeTokenDataError = 10016;

    /**
     * 因为登陆机制处于本次登陆无绑定的微信账号回调
     */
    public static final int SimpleselectSDKErrorCodeLoginMechanismNoAssociatedAccount = 10019;
    /**
     * ios 谷歌生成签名秘钥服务失败
     */
    public static final int SimpleselectSDKErrorCodeGooglePlayGenerateSignatureError = 10018;
    /**
     * ios Gamecenter生成签名秘钥服务失败
     */
    public static final int SimpleselectSDKErrorCodeGameCenterGenerateSignatureError = 10024;

    /**
     * ios Gamecenter登录服务失败
     */
    public static final int SimpleselectSDKErrorCodeGameCenterLoginError = 10023;

    /**
     * SDK 初始化失败
     */
    public static final int SimpleselectSDKErrorCodeSDKInitFailed = 10022;

    /**
     * 解析APK更新信息错误
     */
    public static final int SimpleselectSDKErrorCodeApkUpdateInfoParseError = 10027;

    /**
     * SDK Config配置错误
     */
    public static final int SimpleselectSDKErrorCodeSDKConfigError = 10028;

    /**
     * 获取支付方式请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeGetPaymentMethodParamsError = 10029;


    /**
     * 获取支付参数请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeGetPaymentParamsParamsError = 10030;

    /**
     * 获取已购商品请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeGetPurchasedItemsParamsError = 10031;

    /**
     * 消耗已购商品请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeConsumePurchasedParamsError = 10032;

    /**
     * 校验谷歌支付结果请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeValidateGooglePlayReceiptParamsError = 10033;

    /**
     * 获取Inventory错误，错误内容通过domain返回
     */
    public static final int SimpleselectSDKErrorCodeGetInventoryInfoError = 10034;

    /**
     * 谷歌支付初始化错误
     */
    public static final int SimpleselectSDKErrorCodeGooglePayInitError = 10035;
    /**
     * 谷歌支付消耗已购商品 错误
     */
    public static final int SimpleselectSDKErrorCodeGooglePayConsumeFail = 10036;

    /**
     * OPPO登录失败
     */
    public static final int SimpleselectSDKErrorCodeOppoClientLoginFail = 10037;
    /**
     * OPPO服务端获取TokenId失败
     */
    public static final int SimpleselectSDKErrorCodeOppoClientGetTokenFail = 10038;
    /**
     * OPPO Json解析错误
     */
    public static final int SimpleselectSDKErrorCodeOppoClientParseJsonFail = 10039;
    /**
     * VIVO登录失败
     */
    public static final int SimpleselectSDKErrorCodeVivoClientLoginFail = 10040;
    /**
     * 微信支付初始化错误
     */
    public static final int SimpleselectSDKErrorCodeWeChatPayInitError = 10043;
    /**
     * 调起微信app支付失败
     */
    public static final int SimpleselectSDKErrorCodeWeChatPayClientLaunchError = 10044;
    /**
     * 校验微信支付结果请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeValidateWeChatPayReceiptParamsError = 10045;
    /**
     * 校验支付宝支付结果请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeValidateAliPayReceiptParamsError = 10046;
    /**
     * 角色状态回传失败
     */
    public static final int SimpleselectSDKErrorCodeReportRoleInfoError = 10047;
    /**
     * VIVO EXIT时用户点击取消
     */
    public static final int SimpleselectSDKErrorCodeVivoGameExitCancel = 10048;
    /**
     * SDK未登陆错误
     */
    public static final int SimpleselectSDKErrorCodeSDKNotLoggedIn = 10049;
    /**
     * 不允许登录
     */
    public static final int SimpleselectSDKErrorCodeNotAllowedLogin = 10050;
    /**
     * 不允许游戏支付
     */
    public static final int SimpleselectSDKErrorCodeNotAllowedPayment = 10051;

    /**
     * Web支付加载链接失败
     */
    public static final int SimpleselectSDKErrorCodeWebPayLoadError = 10052;

    /**
     * 微信登录初始化错误
     */
    public static final int SimpleselectSDKErrorCodeWeChatLoginInitError = 10053;
    /**
     * 调起微信app登录时，发现微信客户端未安装
     */
    public static final int SimpleselectSDKErrorCodeWeChatLoginClientNotInstall = 10054;
    /**
     * 调起微信app登录失败
     */
    public static final int SimpleselectSDKErrorCodeWechatLoginClientLaunchError = 10055;

    /**
     * 用code从微信服务器获取openID失败
     */
    public static final int SimpleselectSDKErrorCodeGetWeChatOpenidParamsError = 10056;

    /**
     * 用code校验微信登录失败
     */
    public static final int SimpleselectSDKErrorCodeWeChatAuthError = 10057;

    /**
     * 查询验证码是否验证成功 参数错误
     */
    public static final int SimpleselectSDKErrorCodeMobileAuthCodeParamsError = 10059;


    /**
     * 修改密码 请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeChangePasswordParamsError = 10060;

    /**
     * 上传邀请码 请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeUploadInviteCodeParamsError = 10061;

    /**
     * 实名认证验证身份证 请求参数错误
     */
    public static final int SimpleselectSDKErrorCodeVerifyIdCardParamsError = 10062;

    /**
     * 解析实名认证身份证信息错误
     */
    public static final int SimpleselectSDKErrorCodeParseIdCardInfoError = 10063;

    /**
     * HeartBeat 错误
     */
    public static final int SimpleselectSDKErrorCodeHeartBeatParamsError = 10064;

    /**
     * 实名认证参数错误
     */
    public static final int SimpleselectSDKErrorCodeRealnameAuthenticationParamsError = 10065;

    /**
     * 解析实名制信息错误
     */
    public static final int SimpleselectSDKErrorCodeParseRealnameInfoError = 10066;

    /**
     * 解析实名认证信息错误
     */
    public static final int SimpleselectSDKErrorCodeParseRealnameAuthenticationInfoError = 10067;

    /**
     * SDK 获取IPv4错误
     */
    public static final int SimpleselectSDKErrorCodeIPv4ConfigError = 10068;

    /**
     * 在安卓平台WebView界面返回时，认为用户取消了支付行为
     */
    public static final int SimpleselectSDKErrorCodePaymentMethodBack = 10069;

    /**
     * 推送初始化错误
     */
    public static final int SimpleselectSDKErrorCodePushInitError = 10070;
    /**
     * 推送绑定账户错误
     */
    public static final int SimpleselectSDKErrorCodePushBindAccountsError = 10071;
    /**
     * 获取支付金额相关
     */
    public static final int SimpleselectSDKErrorCodeFetchPaidAmount = 10072; // 获取支付金额相关

    //******** 10073 10074 10075 华为支付 ******

    public static final int SimpleselectSDKErrorCodeHmsNotSupported = 10073;
    /**
     * One of the three values the banner above reserves, 10073 to 10075. Only that banner and the
     * shared name prefix tie them together, since each is an independent int, so renumbering one
     * does not move the others.
     */
    public static final int SimpleselectSDKErrorCodeHmsPayConsumeFail = 10074;
    /**
     * Closes the banner's range at 10075. The other receipt-parameter errors, 10033, 10045 and
     * 10046, sit in the main run of codes above. The constant after the closing fence continues
     * the same naming pattern at 10077.
     */
    public static final int SimpleselectSDKErrorCodeValidateHmsPlayReceiptParamsError = 10075;
    /**
     * 10076 lies inside the asterisk fence even though the banner lists only 10073 to 10075.
     * Unlike its three neighbours, its name carries no channel prefix. The constant just after the
     * fence takes the next value, 10077.
     */
    public static final int SimpleselectSDKErrorCodePaymentNotSupported = 10076;

    //****************************************************

    public static final int SimpleselectSDKErrorCodeValidateOneStorePlayReceiptParamsError = 10077; // ONE STORE support

    /**
     * 第三方登陆错误码
     */

    public static final int SimpleselectSDKErrorCodeGooglePlayLoginError  = 104000;

    /**
     * Third-party login codes step by one thousand: 102000 here, then 103000, 104000 declared
     * above, and 106000 below. The sharing codes that follow use 105001 to 105006, so within this
     * class a login code and a share code never coincide.
     */
    public static final int SimpleselectSDKErrorCodeFacebookLoginError = 102000;
    /**
     * Reading top to bottom, the login codes appear as 104000, 102000, 103000, 106000. Anything
     * that needs them in numeric order has to sort them rather than rely on declaration order.
     */
    public static final int SimpleselectSDKErrorCodeTwitterLoginError = 103000;
    /**
     * 106000 is a separate constant from the one-tap mobile login family below, which is 100000
     * and 101001 to 101018. Nothing in this class maps one family onto the other, so a check for
     * mobile login failures that tests only one band misses the other.
     */
    public static final int SimpleselectSDKErrorCodeMobileClientLoginFail = 106000;

    /**
     * 分享相关错误码
     */
    //未安装分享客户端
    public static final int SimpleselectSDKErrorCodeAppShareNotInstall = 105001;
    //分享数据错误
    public static final int SimpleselectSDKErrorCodeAppShareDataError = 105002;
    //分享失败次数达到限制
    public static final int SimpleselectSDKErrorCodeAppShareHitFailAtTimes = 105003;
    //分享失败
    public static final int SimpleselectSDKErrorCodeAppShareFail = 105004;
    //邀请分享参数错误
    public static final int SimpleselectSDKErrorCodeAppShareInviteParamsError = 105005;
    //取消分享
    public static final int SimpleselectSDKErrorCodeAppShareCancel = 105006;

    /**
     * 手机号一键登录未知错误
     */
    public static final int SimpleselectSDKErrorCodeMobileATAuthUnknow = 100000;

    /**
     * 手机号一键登录
     */
    //CONFIG_NOT_LOAD ----- 缺少配置文件
    //表示鉴权key未配置
    public static final int SimpleselectSDKErrorCodeMobileATAuthKeyNotConfig = 101001;
    //GET_AUTHEN_PAGE_FAIL -- 获取授权页失败
    public static final int SimpleselectSDKErrorCodeMobileATAuthGetAuthenticationPageFailed = 101002;
    //GET_CARRIER_CONFIG_FAIL ---- 获取运营商配置信息失败
    public static final int SimpleselectSDKErrorCodeMobileATAuthGetCarrierConfigFailed = 101003;
    //CANNOT_FIND_SIM_CARD ---- 找不到sim卡
    public static final int SimpleselectSDKErrorCodeMobileATAuthCannotFindSimCard = 101004;
    //GPRS_CLOSE ---- 移动网络未开启
    public static final int SimpleselectSDKErrorCodeMobileATAuthGPRSClose = 101005;
    //NOT_KNOW_WHICH_CARRIER ---- 不能确定当前的运营商
    public static final int SimpleselectSDKErrorCodeMobileATAuthNotKnowWhichCarrier = 101006;
    //GET_TOKEN_FAILED ---- 获取token失败
    public static final int SimpleselectSDKErrorCodeMobileATAuthGetTokenFailed = 101007;
    //PRE_GET_NUMBER_FAILED ----- 获取本机号码失败
    public static final int SimpleselectSDKErrorCodeMobileATAuthPreGetNumberFailed = 101008;
    //CARRIER_UPDATING ----- 运营商维护中
    public static final int SimpleselectSDKErrorCodeMobileATAuthCarrierUpdating = 101009;
    //MAX_COUNT ------ 最大认证次数
    //超出当前授权限制次数
    public static final int SimpleselectSDKErrorCodeMobileATAuthMaxCount = 101010;
    //TIME_OUT  ----- 获取超时
    public static final int SimpleselectSDKErrorCodeMobileATAuthTimeout = 101011;
    //APPID_APPKEY_ERROR ----- APP_ID与APP_KEY不匹配
    public static final int SimpleselectSDKErrorCodeMobileATAuthAppIDAppkeyError = 101012;
    //CARRIER_CHANGE----- 运营商切换
    //sim卡切换了运营商
    public static final int SimpleselectSDKErrorCodeMobileATAuthCarrierChange = 101013;
    //ENVIRONMENT_ERROR
    //环境错误
    public static final int SimpleselectSDKErrorCodeMobileATAuthEnvironmentError = 101014;
    //NOT_ALLOW_PRE_GET_NUMBER
    //不允许预取号
    public static final int SimpleselectSDKErrorCodeMobileATAuthNotAllowPreGetNumber = 101015;
    //CLICK_CANCEL
    //点击了回退按鈕
    //用户在“授权页”点击了手机回退按钮
    public static final int SimpleselectSDKErrorCodeMobileATAuthClickCancel = 101016;
    //CLICK_LOGIN_BTN_WHEN_NOT_ALLOW_PRIVACY
    //点击了登录按钮但是未勾选用户协议
    public static final int SimpleselectSDKErrorCodeMobileATAuthClickLoginBtnWhenNotAllowPrivacy = 101017;
    //CLICK_SWITCH_BTN
    //用户从“授权页”选择了其他登录方式
    public static final int SimpleselectSDKErrorCodeMobileATAuthClickSwitchBtn = 101018;

}
