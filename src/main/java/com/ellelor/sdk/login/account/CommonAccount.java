package com.ellelor.sdk.login.account;

import com.IPublic;

/**
 * 外部传入的账号信息（sdk信用账号、游戏角色等），没有 SDK 登录时客服使用
 */
public class CommonAccount implements IPublic {
}
