/*
 * Extends the finish callback with a separate cancel notification.
 */
package com.valderia.core.func.permission.inteface;

/**
 * Also told when the user cancels the settings dialog after a refusal.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
