package com.ellelor.authcore.info;

import com.IPublic;
import com.ellelor.authcore.SimpleselectSDKThirdPartyAccount;

/**
 * 绑定第三方账号的结果
 */
public class LinkResult implements IPublic {

    private final SimpleselectSDKThirdPartyAccount account;

    public LinkResult(SimpleselectSDKThirdPartyAccount account) {
        this.account = account;
    }

    public SimpleselectSDKThirdPartyAccount getAccount() {
        return account;
    }
}
