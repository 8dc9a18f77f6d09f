/*
 * Connects a set of permission beans to PermissionManager. askPermission starts the request, and
 * the answer decides the next step: either the caller's callback ends the ask, or the settings
 * route takes over with this object and the same callback.
 */
package com.valderia.core.func.permission.bridging.mutual;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.List;

/**
 * Asks for its permissions through PermissionManager. Granted (or already held) ends the ask;
 * a refusal shows the dialog that sends the user to system settings.
 */
public class BasePermissionMutual {
    /**
     * The array is kept as passed, not copied.
     */
    private final PermissionPurposeBean[] purposeBeans;

    public BasePermissionMutual(PermissionPurposeBean[] purposeBeans) {
        this.purposeBeans = purposeBeans;
    }

    public PermissionPurposeBean[] getPurposeBeans() {
        return purposeBeans;
    }

    /**
     * The context must be an Activity: the request runs through a fragment added to it.
     */
    public void askPermission(final Context context, final IPermRequestCallBack callBack) {
        // A context that is not an Activity fails with ClassCastException here, before any request
        // is made.
        PermissionManager.requestPermission((Activity) context, new PermissionCallBack() {
            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                // callBack is not called on this path; it is handed to goToSetting together with
                // this object.
                PermissionManager.goToSetting(context, BasePermissionMutual.this, callBack);
            }
        }, purposeBeans);
    }
}
