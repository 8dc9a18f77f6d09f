/*
 * Callback for the caller that started a permission ask.
 */
package com.valderia.core.func.permission.inteface;

/**
 * Called once the permission ask has ended, whatever the user chose.
 */
public interface IPermRequestCallBack {
    void onFinishPermissionAsk();
}
