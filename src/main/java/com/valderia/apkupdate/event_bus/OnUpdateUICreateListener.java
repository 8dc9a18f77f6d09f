/*
 * The callback type that ShowUIV1Info and ShowUIV2Info carry to receive the created dialog.
 */
package com.valderia.apkupdate.event_bus;

import com.valderia.apkupdate.inner.UpdateUI;

/**
 * Hands the caller the update dialog object right after showDialog has started building it.
 */
public interface OnUpdateUICreateListener {
    void onCreate(UpdateUI dialog);
}
