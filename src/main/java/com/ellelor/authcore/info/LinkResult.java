package com.ellelor.authcore.info;

import com.IPublic;

/**
 * 绑定第三方账号的结果
 */
public class LinkResult implements IPublic {
}
