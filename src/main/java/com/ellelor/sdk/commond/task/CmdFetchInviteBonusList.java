/*
 * Fetches the account's invite bonuses. A body holding only a timestamp is signed and posted with
 * SdkServerCallback.RETRY_COUNT retries, and SdkServerCallback passes the data text on. That text
 * is parsed here into one SimpleselectSDKInviteBonusData per array element. Parse errors and
 * server errors both reach the caller through onFail, mapped to an SDK error.
 */
package com.ellelor.sdk.commond.task;

import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.core.info.SimpleselectSDKInviteBonusData;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.InviteBonusRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 请求当前账号待领取的邀请奖励
 */
public class CmdFetchInviteBonusList {

    public interface InviteBonusListCallback {
        void onSuccess(List<SimpleselectSDKInviteBonusData> datum);

        void onFail(SimpleselectSDKError error);
    }

    /**
     * The server's data is an array with one object per invite category
     * ({"category","total","bonusList":[{"inviteId","pkey","accept"}]}). Callbacks run on the
     * main thread.
     */
    public void fetch(final InviteBonusListCallback callback) {
        String body = getRequestBody();
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(InviteBonusRequest.class)
                .fetchBonusList(HeaderManager.getInstance().getHeaderSign(body), body);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SdkServerCallback("CmdFetchInviteBonusList",
                new SimpleselectCoreCallback<String>() {
                    @Override
                    public void success(String data) {
                        // Items are collected in a local list and delivered only after the whole
                        // array has parsed, so the caller never sees a partial list.
                        List<SimpleselectSDKInviteBonusData> datum = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(data);
                            // An empty array gives onSuccess with an empty list.
                            for (int i = 0; i < array.length(); i++) {
                                datum.add(new SimpleselectSDKInviteBonusData(array.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            // A parse failure is routed through this callback's own failure
                            // method. It therefore reaches the caller in the same form as a server
                            // error, in the client domain with code -1 and the exception's text.
                            failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainClient")
                                    .setDomainCode(-1).setDomainMessage(e.toString()).build());
                            // Without this return, onSuccess would also run after onFail.
                            return;
                        }
                        callback.onSuccess(datum);
                    }

                    @Override
                    public void failure(SimpleselectCoreError error) {
                        callback.onFail(SimpleselectSDKError.parseSimpleselectCoreError(error));
                    }
                }), SdkServerCallback.RETRY_COUNT);
    }

    private String getRequestBody() {
        JSONObject json = new JSONObject();
        try {
            // The body holds only the current time in seconds.
            json.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
