/*
 * One linked account, as Gson fills it from the server's linked_account list: its type and id.
 */
package com.ellelor.authcore;

import com.IPublic;

/**
 * 账号绑定的一个第三方账号
 */
public class SimpleselectSDKThirdPartyAccount implements IPublic {

    private SimpleselectSDKAccountType type;
    private String id;

    public SimpleselectSDKAccountType getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
