/*
 * A callback with no parameters for the end of an update dialog, set through
 * UpdateUI.setUIDismissListener.
 */
package com.valderia.apkupdate.event_bus;

/**
 * Called when the update dialog's window is detached.
 */
public interface OnUpdateUIDismissListener {
    void onDismiss();
}
