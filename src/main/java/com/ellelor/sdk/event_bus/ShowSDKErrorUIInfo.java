package com.ellelor.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.ellelor.core.info.SimpleselectSDKError;

/**
 * 显示sdk错误弹窗popupWindow
 */
public class ShowSDKErrorUIInfo extends SDKEventBusActivity {
    SimpleselectSDKError error;

    public ShowSDKErrorUIInfo(Activity owner, SDKUIDismissListener sdkUiDismissListener, SimpleselectSDKError error) {
        super(owner, sdkUiDismissListener);
        this.error = error;
    }

    public SimpleselectSDKError getError() {
        return error;
    }
}
