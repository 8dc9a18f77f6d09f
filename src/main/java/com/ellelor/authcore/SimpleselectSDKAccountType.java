/*
 * Kinds of third-party account. link sends each constant's name(), so renaming a constant changes
 * the request.
 */
package com.ellelor.authcore;

import com.IPublic;

/**
 * 绑定的第三方账号类型（服务器以常量名传递）
 */
public enum SimpleselectSDKAccountType implements IPublic {
    Mobile,
    Google,
    Facebook,
    Email
}
