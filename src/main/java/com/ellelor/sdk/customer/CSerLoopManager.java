/*
 * Polls the customer host for unread counts through a main-looper Handler. setListener starts the
 * loop, and each run sends one request. Every answer, success or failure, schedules the next run
 * LOOP_INTERVAL later. The loop stops on the first run that finds no listeners and clears looping,
 * so a later setListener can start it again.
 */
package com.ellelor.sdk.customer;

import android.os.Handler;
import android.os.Looper;

import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;
import com.ellelor.sdk.commond.task.SdkServerCallback;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.CustomerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 轮询客服未读消息数：有监听器时每 LOOP_INTERVAL 毫秒向客服服务器请求一次
 */
public class CSerLoopManager {

    private static final String TAG = "CSerLoopManager";
    private static final long LOOP_INTERVAL = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<SimpleselectSDKCustomerUnreadMessageCallback> listeners;
    /**
     * True from setListener's post until a run finds no listeners. It keeps a second chain of runs
     * from starting, which would double the request rate.
     */
    private boolean looping;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // The list is the customer manager's own, so a removed callback is seen here; the
            // loop ends once none is left.
            if (listeners == null || listeners.isEmpty()) {
                looping = false;
                return;
            }
            requestUnreadCount();
        }
    };

    public static CSerLoopManager getInstance() {
        return Instance.instance;
    }

    private CSerLoopManager() {
    }

    private static class Instance {
        static CSerLoopManager instance = new CSerLoopManager();
    }

    /**
     * Keeps the listeners and starts polling at once if it is not running.
     */
    public void setListener(List<SimpleselectSDKCustomerUnreadMessageCallback> listeners) {
        this.listeners = listeners;
        // Only one chain of runs exists at a time; a call made while looping just swaps the list,
        // and the next run uses the new one.
        if (!looping) {
            looping = true;
            handler.post(loopTask);
        }
    }

    private void requestUnreadCount() {
        // The body, built as plain text, is the current time in seconds.
        String body = "{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}";
        Call<SDKServerResponse> call = SdkUrlManager.getCustomerHost2().create(CustomerRequest.class)
                .getUnreadCount(HeaderManager.getInstance().getHeadersMap(), body);
        // Passes 0 retries; after a failure, failure() schedules the next poll, which takes the
        // retry's place.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SdkServerCallback(TAG, new SimpleselectCoreCallback<String>() {
            @Override
            public void success(String data) {
                try {
                    notifyUnread(new JSONObject(data));
                } catch (JSONException e) {
                    LogUtil.e(TAG, "unread count: " + e);
                }
                // Rescheduled even when the data fails to parse, so a bad answer does not end
                // polling.
                handler.postDelayed(loopTask, LOOP_INTERVAL);
            }

            @Override
            public void failure(SimpleselectCoreError error) {
                handler.postDelayed(loopTask, LOOP_INTERVAL);
            }
        }), 0);
    }

    /**
     * data maps each message kind to its unread count, e.g. {"reply":2,"notice":1}.
     */
    private void notifyUnread(JSONObject data) {
        Map<String, Integer> unreadMessageMap = new HashMap<>();
        int total = 0;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optInt gives 0 for a non-numeric value, so such a kind counts as zero. For example,
            // {"reply":2,"notice":1} totals 3 and calls onUnreadMessageUpdate, while {"reply":0}
            // calls onUnreadMessageNull.
            int count = data.optInt(key);
            unreadMessageMap.put(key, count);
            total += count;
        }
        // Iterates over a copy, so a listener that changes the list during the call does not break
        // the loop.
        for (SimpleselectSDKCustomerUnreadMessageCallback listener : new ArrayList<>(listeners)) {
            if (total > 0) {
                listener.onUnreadMessageUpdate(unreadMessageMap);
            } else {
                listener.onUnreadMessageNull();
            }
        }
    }
}
