package com.ellelor.sdk.event_bus;

import android.content.Context;

import com.IPublic;

/**
 * 检测更新事件类
 */
public class CheckUpdateInfo implements IPublic {
    private Context context;
    private String data;
    private UpdateCheckCallback checkCallback;

    public CheckUpdateInfo(Context context, String data, UpdateCheckCallback checkCallback) {
        this.context = context;
        this.data = data;
        this.checkCallback = checkCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }

    public UpdateCheckCallback getCheckCallback() {
        return checkCallback;
    }
}
