package com.ellelor.sdk.event_bus;

import com.valderia.core.event_bus.EventBusHelper;
import com.valderia.core.event_bus.SDKEventBusMsgType;

public interface SubSDKEventBusMsgType extends SDKEventBusMsgType {

    int SDK_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("sdk");
    /**
     * 显示支付方式列表界面
     */
    int SHOW_PAY_METHOD_LIST = SDK_BASE_MSG_TYPE;

    /**
     * 显示支付facebook login和邮箱输入界面
     */
    int SHOW_PAY_BIND_FACEBOOK_EMAIL_UI = SHOW_PAY_METHOD_LIST + 1;

    /**
     * 显示支付完成引导界面
     */
    int SHOW_PAY_FINISH_GUID_UI = SHOW_PAY_METHOD_LIST + 2;

    /**
     * 显示sdk错误消息
     */
    int SDKERRORTOAST = SHOW_PAY_METHOD_LIST + 3;

    /**
     * 显示微信的barcode页面
     */
    int SHOW_WECHAT_BARCODE_PAY_UI = SHOW_PAY_METHOD_LIST + 4;
    /**
     * 显示公告
     */
    int LOGIN_NOTICE = SHOW_PAY_METHOD_LIST + 5;

    /**
     * 显示游戏内充值界面
     */
    int SHOW_TOPUP_UI = SHOW_PAY_METHOD_LIST + 6;
    /**
     * 检测更新
     */
    int CHECK_UPDATE = SHOW_PAY_METHOD_LIST + 7;
    /**
     * 恢复更新弹出框（版本1）
     */
    int RESUME_UPDATE_UI_V1 = SHOW_PAY_METHOD_LIST + 8;
    /**
     * 恢复更新弹出框（版本2）
     */
    int RESUME_UPDATE_UI_V2 = SHOW_PAY_METHOD_LIST + 9;
    /**
     * 显示更新弹出框（版本1）
     */
    int SHOW_APK_UPDATE_UI_V1 = SHOW_PAY_METHOD_LIST + 10;
    /**
     * 显示更新弹出框（版本2）
     */
    int SHOW_APK_UPDATE_UI_V2 = SHOW_PAY_METHOD_LIST + 11;
    /**
     * 为游戏内检测版本信息
     */
    int CHECK_UPDATE_FOR_GAME = SHOW_PAY_METHOD_LIST + 12;
    /**
     * activity onResume时的更新处理
     */
    int UPDATE_ON_RESUME = SHOW_PAY_METHOD_LIST + 13;
    /**
     * 接收执行安装apk
     */
    int UPDATE_EXECUTE_INSTALL_APK = SHOW_PAY_METHOD_LIST + 14;
    /**
     * 检测是否有需要下载额外的apk
     */
    int UPDATE_CHECK_EXTRA_APK = SHOW_PAY_METHOD_LIST + 15;
    /**
     * 关闭UpdateUI
     */
    int CLOSE_APK_UPDATE_UI_V2 = SHOW_PAY_METHOD_LIST + 16;
    /**
     * 注销账号成功
     */
    int FRONT_DELETE_ACCOUNT_SUCCESS = SHOW_PAY_METHOD_LIST + 17;
}
