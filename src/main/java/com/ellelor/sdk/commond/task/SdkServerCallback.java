/*
 * Adapts SDKRetrofitHelper's retry callback to a string callback. onResponse checks HTTP success
 * first, then the body's state, and only then passes the data on. onFailure and fail log under the
 * given name before reporting. The retry hooks only log and set a fixed wait between tries.
 */
package com.ellelor.sdk.commond.task;

import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hands an SDK server answer on as the JSON text of its data, or as a core error: a refused state
 * or an HTTP error in the server domain, a transport failure (once the retries given to
 * retryEnqueue are spent) in the client domain with code -1. Callbacks run on the main thread.
 */
public class SdkServerCallback implements SDKRetrofitHelper.RetryCallback<SDKServerResponse> {

    /**
     * The retry count the command classes pass to retryEnqueue; the unread-count poll passes 0 and
     * schedules its own next request instead.
     */
    public static final int RETRY_COUNT = 1;

    private final String name;
    private final SimpleselectCoreCallback<String> callback;

    public SdkServerCallback(String name, SimpleselectCoreCallback<String> callback) {
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
        SDKServerResponse body = response.body();
        // A non-2xx status or an empty body is reported with the HTTP code and reason, e.g. 502
        // with its status message.
        if (!response.isSuccessful() || body == null) {
            fail("SimpleselectErrorDomainServer", response.code(), response.message());
        } else if (!SDKRetrofitHelper.isSucceedState(body.getState())) {
            // A missing state maps to code -1 with the message "no state".
            fail("SimpleselectErrorDomainServer", body.getState() == null ? -1 : body.getState().getCode(),
                    body.getState() == null ? "no state" : body.getState().getMsg());
        } else {
            LogUtil.d(name, "succeed: " + body.getData());
            callback.success(body.getData());
        }
    }

    @Override
    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
        fail("SimpleselectErrorDomainClient", -1, String.valueOf(t));
    }

    @Override
    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentRetryCount) {
        LogUtil.e(name, "failed, retry " + currentRetryCount + ": " + t);
    }

    @Override
    public long onRetryDelay(int retryTime) {
        // Waits one second before every retry, whatever the retry number.
        return 1000;
    }

    private void fail(String domain, int code, String msg) {
        LogUtil.e(name, "failed: " + domain + " " + code + " " + msg);
        callback.failure(SimpleselectCoreError.newBuilder(domain).setDomainCode(code).setDomainMessage(msg).build());
    }
}
