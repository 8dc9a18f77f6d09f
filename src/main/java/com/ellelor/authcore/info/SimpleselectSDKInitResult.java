package com.ellelor.authcore.info;

import com.IPublic;

/**
 * SDK 初始化成功的结果
 */
public class SimpleselectSDKInitResult implements IPublic {
}
