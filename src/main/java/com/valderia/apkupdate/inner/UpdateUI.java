package com.valderia.apkupdate.inner;

import android.content.Context;

import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;

/**
 * An update dialog as its creator sees it.
 */
public interface UpdateUI {

    Context getViewContext();

    void setUIDismissListener(OnUpdateUIDismissListener listener);

    boolean isShow();
}
