/*
 * Runs the account calls against the SDK server: guest login makes a session, logout ends it, and
 * the link and bind calls attach a third-party or contact id to the logged-in account. Each
 * request body is a JSON string signed by HeaderManager and sent through SDKRetrofitHelper.
 * enqueue turns the server's data string into a result with a Result parser and reports one
 * success or one failure to the game's callback. Every call except guest login first needs a
 * current session, which notLoggedIn checks.
 */
package com.ellelor.authcore;

import android.app.Activity;

import com.ellelor.authcore.info.LinkResult;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKClientErrorCode;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.commond.task.SdkServerCallback;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.AccountRequest;
import com.google.gson.Gson;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.device.Puid;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import standin.FacebookSignIn;
import standin.GooglePlayGamesSignIn;

/**
 * 账号：游客登录、登出、绑定 Google Play Games / Facebook / 手机号 / 邮箱（SDK 服务器账号接口）
 */
public class SimpleselectSDKLoginManager {

    /**
     * The holder class creates the instance lazily on the first call, and Java's class
     * initialization makes that creation happen once.
     */
    public static SimpleselectSDKLoginManager getInstance() {
        return Instance.instance;
    }

    private SimpleselectSDKLoginManager() {
    }

    private static class Instance {
        static SimpleselectSDKLoginManager instance = new SimpleselectSDKLoginManager();
    }

    /**
     * 游客登录：以本机标识登录，成功后成为当前会话
     */
    public void guestLogin(Activity activity, final SimpleselectSDKCallback<SimpleselectSDKAccessToken> callback) {
        String body;
        try {
            // The device id from Puid is the only field; a JSONException falls back to an empty
            // object.
            body = new JSONObject().put("device_id", Puid.getPuid(activity)).toString();
        } catch (JSONException e) {
            body = "{}";
        }
        // The signature is computed over the exact body string that is sent, and the call goes out
        // with SdkServerCallback.RETRY_COUNT.
        enqueue(request().guestLogin(HeaderManager.getInstance().getHeaderSign(body), body), "guestLogin", callback, new Result<SimpleselectSDKAccessToken>() {
            @Override
            public SimpleselectSDKAccessToken parse(String data) {
                SimpleselectSDKAccessToken token = new Gson().fromJson(data, SimpleselectSDKAccessToken.class);
                // Gson returns null for an empty answer. Checking the uid and session token here
                // keeps null values out of the headers, and throwing lets enqueue report a data
                // error.
                if (token == null || token.getUid() == null || token.getSessionToken() == null) {
                    throw new IllegalStateException("no uid or session token");
                }
                // Set only after the check, so a bad answer leaves the previous session and its
                // headers in place.
                SimpleselectSDKAccessToken.setCurrentAccessToken(token);
                return token;
            }
        });
    }

    /**
     * Ends the session on the server and clears the current token and its headers, whatever the
     * server answers; fails only when nobody is logged in.
     */
    public void logout(Activity activity, final SimpleselectSDKCallback<String> callback) {
        if (notLoggedIn(callback)) {
            return;
        }
        String body = "{}";
        // 0 is passed here where the other calls pass RETRY_COUNT.
        SDKRetrofitHelper.getInstance().retryEnqueue(request().logout(HeaderManager.getInstance().getHeaderSign(body), body),
                new SdkServerCallback("logout", new SimpleselectCoreCallback<String>() {
                    @Override
                    public void success(String data) {
                        SimpleselectSDKAccessToken.setCurrentAccessToken(null);
                        callback.success("logout");
                    }

                    @Override
                    public void failure(SimpleselectCoreError error) {
                        // Sends a failure down the success path, so the local logout and the
                        // callback's "logout" result always happen.
                        success(null);
                    }
                }), 0);
    }

    public void linkGooglePlayGame(final Activity activity, final SimpleselectSDKCallback<LinkResult> callback) {
        if (notLoggedIn(callback)) {
            return;
        }
        // The login check is made before sign-in starts and is not repeated when it returns; link
        // copes with a session that ended meanwhile.
        GooglePlayGamesSignIn.signIn(activity, new GooglePlayGamesSignIn.Listener() {
            @Override
            public void onSignedIn(String playerId) {
                link(SimpleselectSDKAccountType.Google, playerId, callback);
            }
        });
    }

    public void linkFacebook(final Activity activity, final SimpleselectSDKCallback<LinkResult> callback) {
        if (notLoggedIn(callback)) {
            return;
        }
        // Same flow as the Google link, with the Facebook user id as the linked id.
        FacebookSignIn.logIn(activity, new FacebookSignIn.Listener() {
            @Override
            public void onSignedIn(String userId) {
                link(SimpleselectSDKAccountType.Facebook, userId, callback);
            }
        });
    }

    /**
     * 绑定手机号（服务器校验号码）
     */
    public void bindMobile(Activity activity, String mobile, SimpleselectSDKCallback<LinkResult> callback) {
        // When notLoggedIn returns true it has already sent the failure, so nothing else is done
        // here.
        if (!notLoggedIn(callback)) {
            link(SimpleselectSDKAccountType.Mobile, mobile, callback);
        }
    }

    /**
     * 绑定邮箱（服务器校验地址）
     */
    public void bindEmail(Activity activity, String email, SimpleselectSDKCallback<LinkResult> callback) {
        if (!notLoggedIn(callback)) {
            link(SimpleselectSDKAccountType.Email, email, callback);
        }
    }

    /**
     * The server answers the account's linked accounts, which replace the current token's.
     */
    private void link(SimpleselectSDKAccountType type, String id, SimpleselectSDKCallback<LinkResult> callback) {
        String body;
        try {
            body = new JSONObject().put("type", type.name()).put("id", id).toString();
        } catch (JSONException e) {
            body = "{}";
        }
        enqueue(request().link(HeaderManager.getInstance().getHeaderSign(body), body), "link", callback, new Result<LinkResult>() {
            @Override
            public LinkResult parse(String data) {
                // The answer is read as a LinkedAccount, that is an object with an accounts list.
                SimpleselectSDKAccessToken.LinkedAccount linkedAccount = new Gson().fromJson(data, SimpleselectSDKAccessToken.LinkedAccount.class);
                SimpleselectSDKAccessToken token = SimpleselectSDKAccessToken.currentAccessToken();
                // If the session ended while the call was in flight, nothing is stored, but the
                // callback still gets a LinkResult.
                if (token != null) {
                    token.setLinkedAccount(linkedAccount);
                }
                return new LinkResult();
            }
        });
    }

    /**
     * Turns the server's data string into the caller's result; any exception it throws marks the
     * data as bad.
     */
    private interface Result<T> {
        T parse(String data);
    }

    private <T> void enqueue(Call<SDKServerResponse> call, final String name, final SimpleselectSDKCallback<T> callback, final Result<T> result) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SdkServerCallback(name, new SimpleselectCoreCallback<String>() {
            @Override
            public void success(String data) {
                T value;
                try {
                    value = result.parse(data);
                } catch (Exception e) {
                    callback.failure(SimpleselectSDKError.newBuilder(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeTokenDataError)
                            .setClientMessage(name + ": bad data " + data)
                            .setException(e)
                            .setErrorDomain(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKClient)
                            .build());
                    return;
                }
                // Called outside the try, so an exception from the game's own success handler is
                // not reported as a data error.
                callback.success(value);
            }

            @Override
            public void failure(SimpleselectCoreError error) {
                // Server and network failures keep their own code through
                // parseSimpleselectCoreError.
                callback.failure(SimpleselectSDKError.parseSimpleselectCoreError(error));
            }
        }), SdkServerCallback.RETRY_COUNT);
    }

    /**
     * Returns true only after it has called failure with SDKNotLoggedIn, so callers just return.
     */
    private boolean notLoggedIn(SimpleselectSDKCallback<?> callback) {
        if (SimpleselectSDKAccessToken.currentAccessToken() != null) {
            return false;
        }
        callback.failure(SimpleselectSDKError.newBuilder(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeSDKNotLoggedIn)
                .setClientMessage("SDK not logged in")
                .setErrorDomain(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKClient)
                .build());
        return true;
    }

    private static AccountRequest request() {
        // Retrofit's create makes a new AccountRequest proxy from the account Retrofit on each
        // call.
        return SdkUrlManager.getAccountRetrofit().create(AccountRequest.class);
    }
}
