/*
 * Runs the real-name check as a singleton in two steps, both POSTs with headers from
 * HeaderManager.getHeaderSign. queryRealnameInfo stores the base view and listener, sends "{}" to
 * query and maps the answer through toResult. realnameAuthentication sends the name and id number
 * to auth and reports acceptance through that stored listener. allowEntryGame and limitEntry later
 * act on the same stored fields, so queryRealnameInfo has to run first; otherwise an accepted
 * submission goes unreported and allowEntryGame does nothing. Every failure on the query side
 * becomes SERVER_ERROR.
 */
package com.valderia.ui.chn;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.purchase.func.MaskedPopup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The real-name (anti-addiction) check against the SDK server's addictionPrevent routes.
 * The query answers data {"realname_status": 0 not submitted | 1 verifying | 2 verified,
 * "play_status": 0 may play | 1 may not log in | 2 forced offline | 3 outside play time};
 * the submission refuses with a state code, its message and data {"cooling_time": seconds}.
 */
public class RealNameUIManager {

    private static final String TAG = "RealNameUIManager";

    /**
     * Hears every query outcome, and REALNAME_SUCC once a submission is accepted.
     */
    public interface RealNameListener {
        void result(ResultRealName status);

        /**
         * Entry to the game is allowed.
         */
        void success();
    }

    /**
     * toResult picks NOT_REALNAME for status 0 and Verifying for 1. For status 2, play status 0,
     * 1, 2 and 3 give Normal, LIMIT_NOT_LOGIN, LIMIT_LOGIN and LIMIT. Anything else is
     * SERVER_ERROR, and REALNAME_SUCC comes only from auth.
     */
    public enum ResultRealName {
        NOT_REALNAME, REALNAME_SUCC, LIMIT_NOT_LOGIN, LIMIT_LOGIN, SERVER_ERROR, Normal, LIMIT, Verifying
    }

    /**
     * Called only with a cooldown above zero.
     */
    public interface CoolingTime {
        void time(int seconds);
    }

    /**
     * Paths are relative to the host that request() builds on; each body is a raw JSON string sent
     * with headers made from that same string.
     */
    interface RealNameRequest {
        @POST("query")
        Call<SDKServerResponse> query(@HeaderMap Map<String, String> headers, @Body String body);

        @POST("auth")
        Call<SDKServerResponse> auth(@HeaderMap Map<String, String> headers, @Body String body);
    }

    private static RealNameUIManager instance;

    /**
     * Overwritten by each query or submission, and used later by limitEntry.
     */
    private BaseView baseView;
    /**
     * Set only by queryRealnameInfo and kept for later calls.
     */
    private RealNameListener listener;

    public static synchronized RealNameUIManager getInstance() {
        if (instance == null) {
            instance = new RealNameUIManager();
        }
        return instance;
    }

    /**
     * Asks the server for the player's real-name state and hands it to the listener, which is
     * kept for the submission's result and for allowEntryGame.
     */
    public void queryRealnameInfo(BaseView baseView, boolean showLoading, final RealNameListener listener) {
        this.baseView = baseView;
        this.listener = listener;
        // null when no loading is wanted, which dismiss tolerates.
        final MaskedPopup mask = showLoading ? new MaskedPopup(baseView.getTopActivity(), null) : null;
        String body = "{}";
        SDKRetrofitHelper.getInstance().retryEnqueue(request().query(HeaderManager.getInstance().getHeaderSign(body), body),
                new Callback() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // The mask goes before the listener runs, so it is gone before the
                        // listener reacts.
                        dismiss(mask);
                        SDKServerResponse result = response.body();
                        // Starts as SERVER_ERROR: a failed HTTP status, an empty body or a
                        // non-success state all keep it.
                        ResultRealName status = ResultRealName.SERVER_ERROR;
                        if (response.isSuccessful() && result != null && SDKRetrofitHelper.isSucceedState(result.getState())) {
                            // Example: data {"realname_status":2,"play_status":0} gives Normal.
                            status = toResult(result.getData());
                        }
                        listener.result(status);
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        dismiss(mask);
                        // A transport failure also reaches the listener as SERVER_ERROR.
                        listener.result(ResultRealName.SERVER_ERROR);
                    }
                }, 0);
    }

    /**
     * Submits the name and id number. Accepted: REALNAME_SUCC to the listener. Refused: the
     * server's message as a toast, and its cooldown to coolingTime.
     */
    public void realnameAuthentication(final BaseView baseView, String name, String idNumber, final CoolingTime coolingTime) {
        // Replaces the stored base view but not the listener.
        this.baseView = baseView;
        String body;
        try {
            body = new JSONObject().put("name", name).put("id_number", idNumber).toString();
        } catch (JSONException e) {
            // If building the JSON fails, "{}" is sent and signed instead.
            body = "{}";
        }
        // The mask always shows for a submission, unlike the optional one for the query.
        final MaskedPopup mask = new MaskedPopup(baseView.getTopActivity(), null);
        SDKRetrofitHelper.getInstance().retryEnqueue(request().auth(HeaderManager.getInstance().getHeaderSign(body), body),
                new Callback() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        mask.dismiss();
                        SDKServerResponse result = response.body();
                        // A missing state is treated like a transport failure: a generic retry
                        // message and no cooldown.
                        if (!response.isSuccessful() || result == null || result.getState() == null) {
                            baseView.showToastViewWithView(baseView.getActivity().getString(R.string.uicore_retry_serve));
                        } else if (SDKRetrofitHelper.isSucceedState(result.getState())) {
                            // Without an earlier query the listener is null, and an accepted
                            // submission is silent.
                            if (listener != null) {
                                listener.result(ResultRealName.REALNAME_SUCC);
                            }
                        } else {
                            baseView.showToastViewWithView(result.getState().getMsg());
                            int seconds = 0;
                            try {
                                // optInt gives 0 for a missing field, and data that is null or not
                                // JSON lands in the catch, so both mean no cooldown;
                                // {"cooling_time":60} calls time(60).
                                seconds = new JSONObject(result.getData()).optInt("cooling_time");
                            } catch (Exception e) {
                                LogUtil.d(TAG, "no cooling time: " + result.getData());
                            }
                            if (seconds > 0) {
                                coolingTime.time(seconds);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        mask.dismiss();
                        baseView.showToastViewWithView(baseView.getActivity().getString(R.string.uicore_retry_serve));
                    }
                }, 0);
    }

    /**
     * The player may enter: the listener's success (AddictionNormal for the game).
     */
    public void allowEntryGame() {
        // Does nothing when no query has set a listener.
        if (listener != null) {
            listener.success();
        }
    }

    /**
     * The player may not play now: the game hears Addiction before the app closes.
     */
    public void limitEntry() {
        // Needs both a stored base view and the game's listener on it; otherwise the call is
        // dropped.
        if (baseView != null && baseView.uiListener != null) {
            baseView.uiListener.onCallBack(UIListener.CallBackType.Addiction, "");
        }
    }

    /**
     * A missing field reads as -1 and falls to SERVER_ERROR, so {"realname_status":2} without
     * play_status gives SERVER_ERROR, as does data that is not JSON.
     */
    static ResultRealName toResult(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            return ResultRealName.SERVER_ERROR;
        }
        switch (json.optInt("realname_status", -1)) {
            case 0:
                return ResultRealName.NOT_REALNAME;
            case 1:
                return ResultRealName.Verifying;
            case 2:
                switch (json.optInt("play_status", -1)) {
                    case 0:
                        return ResultRealName.Normal;
                    case 1:
                        return ResultRealName.LIMIT_NOT_LOGIN;
                    case 2:
                        return ResultRealName.LIMIT_LOGIN;
                    case 3:
                        return ResultRealName.LIMIT;
                    default:
                        return ResultRealName.SERVER_ERROR;
                }
            default:
                return ResultRealName.SERVER_ERROR;
        }
    }

    private static RealNameRequest request() {
        // A new request object is made on every call.
        return SdkUrlManager.getAddictionHost().create(RealNameRequest.class);
    }

    private static void dismiss(MaskedPopup mask) {
        if (mask != null) {
            mask.dismiss();
        }
    }

    /**
     * One try, no retry: the player retries from the screen.
     */
    private abstract static class Callback implements SDKRetrofitHelper.RetryCallback<SDKServerResponse> {
        /**
         * Empty: nothing happens here for a failed try.
         */
        @Override
        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {
        }

        @Override
        public long onRetryDelay(int retryTime) {
            // No wait before a retry.
            return 0;
        }
    }
}
