/*
 * Notified when an SDK screen closes, with a string result from it.
 */
package com.valderia.core.listener;

/**
 * SDK 界面关闭回调
 */
public interface SDKUIDismissListener {

    void onDismiss(String data);
}
