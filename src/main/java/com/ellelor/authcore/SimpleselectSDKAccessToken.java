/*
 * Holds the signed-in session that Gson builds from the login answer, and the one current session
 * the SDK keeps in a static field. Setting that session also writes or removes the uid and
 * session-token request headers, which keeps the headers and the session in step. A link answer
 * replaces the current session's linked accounts in place.
 */
package com.ellelor.authcore;

import com.IPublic;
import com.google.gson.annotations.SerializedName;
import com.valderia.core.network.HeaderManager;

import java.util.List;

/**
 * 当前登录会话：账号服务器登录接口的 data（uid、session_token、new_account、linked_account）
 */
public class SimpleselectSDKAccessToken implements IPublic {

    /**
     * 账号已绑定的第三方账号
     */
    public static class LinkedAccount implements IPublic {
        /**
         * Filled by Gson; null when the JSON had no accounts, or in the empty object that
         * getLinkedAccount makes.
         */
        private List<SimpleselectSDKThirdPartyAccount> accounts;

        public List<SimpleselectSDKThirdPartyAccount> getAccounts() {
            return accounts;
        }
    }

    /**
     * Shared by the whole process; it is assigned only in setCurrentAccessToken, under the class
     * lock.
     */
    private static SimpleselectSDKAccessToken currentAccessToken;

    private String uid;
    @SerializedName("session_token")
    private String sessionToken;
    private boolean new_account;
    @SerializedName("linked_account")
    private LinkedAccount linkedAccount;

    /**
     * @return 当前登录的会话，未登录时为 null
     */
    public static SimpleselectSDKAccessToken currentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Login puts the uid and session token into the request headers; null (logout) removes both.
     */
    static synchronized void setCurrentAccessToken(SimpleselectSDKAccessToken token) {
        currentAccessToken = token;
        if (token == null) {
            HeaderManager.getInstance().removeHeader(HeaderManager.HEADER_KEY_UID);
            HeaderManager.getInstance().removeHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN);
        } else {
            HeaderManager.getInstance().putHeader(HeaderManager.HEADER_KEY_UID, token.uid);
            HeaderManager.getInstance().putHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN, token.sessionToken);
        }
    }

    void setLinkedAccount(LinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isNew_account() {
        return new_account;
    }

    /**
     * Never null: an account with no linked accounts gives an empty LinkedAccount.
     */
    public LinkedAccount getLinkedAccount() {
        // The empty object is not stored, so each call on an account without linked accounts makes
        // a new one.
        return linkedAccount == null ? new LinkedAccount() : linkedAccount;
    }
}
