/*
 * Sends the accept-bonus request. It builds a JSON body, signs it through HeaderManager and
 * enqueues it with SdkServerCallback.RETRY_COUNT retries. SdkServerCallback turns the answer into
 * success or a core error, and the error is mapped to an SDK error for the caller. The answer's
 * data is never read.
 */
package com.ellelor.sdk.commond.task;

import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.InviteBonusRequest;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 领取邀请奖励
 */
public class CmdAcceptInviteBonus {

    public interface AcceptInviteBonusCallback {
        void onSuccess();

        void onFail(SimpleselectSDKError error);
    }

    /**
     * inviteId is the invite's id and bonusId its bonus key ("pkey"), as the bonus list gives
     * them. Callbacks run on the main thread.
     */
    public void accept(String inviteId, String bonusId, final AcceptInviteBonusCallback callback) {
        String body = getRequestBody(inviteId, bonusId);
        // The signature is computed over the exact body string that is sent, so the body must not
        // change between signing and sending.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(InviteBonusRequest.class)
                .acceptBonus(HeaderManager.getInstance().getHeaderSign(body), body);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SdkServerCallback("CmdAcceptInviteBonus",
                new SimpleselectCoreCallback<String>() {
                    @Override
                    public void success(String data) {
                        callback.onSuccess();
                    }

                    @Override
                    public void failure(SimpleselectCoreError error) {
                        callback.onFail(SimpleselectSDKError.parseSimpleselectCoreError(error));
                    }
                }), SdkServerCallback.RETRY_COUNT);
    }

    private String getRequestBody(String inviteId, String bonusId) {
        JSONObject json = new JSONObject();
        try {
            json.put("inviteId", inviteId);
            json.put("pkey", bonusId);
            // Seconds, not milliseconds: for example, 12345678 ms becomes 12345.
            json.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // The keys are literals and the values are strings or a long, so this catch is not
            // expected to run. A null id is left out of the body, because put with a null value
            // removes the key.
            e.printStackTrace();
        }
        return json.toString();
    }
}
