/*
 * Runs Retrofit calls with automatic retry on transport failure and moves every callback to the
 * main thread. retryEnqueue starts the chain. Each failed attempt either schedules a cloned call
 * after the callback's delay or, once the retries are used up, ends in onFailure.
 */
package com.valderia.core.network;

import android.os.Handler;
import android.os.Looper;

import com.valderia.core.config.info.SimpleselectCoreServiceCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带重试的请求：失败后最多重试 retryCount 次，回调都在主线程
 */
public class SDKRetrofitHelper {

    public interface RetryCallback<T> extends Callback<T> {

        /**
         * A failed attempt that will be retried; currentRetryCount is the number of the retry
         * about to start (1, 2, ...).
         */
        void onRetryFailure(Call<T> call, Throwable t, int currentRetryCount);

        /**
         * @return the wait in ms before retry number retryTime
         */
        long onRetryDelay(int retryTime);
    }

    /**
     * Every callback method, including onRetryDelay, runs through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SDKRetrofitHelper getInstance() {
        return Instance.instance;
    }

    private SDKRetrofitHelper() {
    }

    private static class Instance {
        static SDKRetrofitHelper instance = new SDKRetrofitHelper();
    }

    /**
     * A missing state counts as failure.
     */
    public static boolean isSucceedState(SDKServerResponseState state) {
        return state != null && state.getCode() == SimpleselectCoreServiceCode.SERVICE_STATE_CODE_SUCCEED;
    }

    /**
     * Enqueues the call. A transport failure is reported with onRetryFailure and retried after
     * onRetryDelay ms, up to retryCount times; after that onFailure. An HTTP answer of any status
     * goes to onResponse.
     */
    public <T> void retryEnqueue(Call<T> call, final RetryCallback<T> callback, final int retryCount) {
        enqueue(call, callback, retryCount, 0);
    }

    /**
     * retried counts the retries already started; it is 0 for the first attempt.
     */
    private <T> void enqueue(final Call<T> call, final RetryCallback<T> callback, final int retryCount, final int retried) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(final Call<T> c, final Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any HTTP status, errors included, counts as an answer and is not
                        // retried.
                        callback.onResponse(c, response);
                    }
                });
            }

            @Override
            public void onFailure(final Call<T> c, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With retryCount 2, the first failure reports retry 1, the second reports
                        // retry 2 and the third goes to onFailure, so there are three attempts in
                        // all; retryCount 0 never retries.
                        if (retried >= retryCount) {
                            callback.onFailure(c, t);
                            return;
                        }
                        final int next = retried + 1;
                        callback.onRetryFailure(c, t, next);
                        // A negative delay from onRetryDelay is treated as zero.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A Retrofit Call runs only once, so each retry uses a clone of
                                // the call that failed.
                                enqueue(c.clone(), callback, retryCount, next);
                            }
                        }, Math.max(0, callback.onRetryDelay(next)));
                    }
                });
            }
        });
    }
}
