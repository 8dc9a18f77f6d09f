package com.ellelor.sdk.event_bus;

import android.content.Context;

/**
 * 执行安装apk事件信息
 */

public class UpdateExecuteInstallAPKInfo {
    private Context context;
    private String apkPath;

    public UpdateExecuteInstallAPKInfo(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }

    public Context getContext() {
        return context;
    }

    public String getApkPath() {
        return apkPath;
    }
}
