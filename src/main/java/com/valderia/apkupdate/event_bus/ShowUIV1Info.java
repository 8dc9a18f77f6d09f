/*
 * Bundles the six arguments of a V1 show request into one object whose fields cannot be
 * reassigned, so they travel as a single event payload. The handler reads them back through the
 * getters. Nothing is checked or copied, so null fields pass through as given.
 */
package com.valderia.apkupdate.event_bus;

import android.content.Context;
import android.view.View;

/**
 * Payload of SHOW_APK_UPDATE_UI_V1: the arguments of ApkUpdateUIHelper.showDialog.
 */
public class ShowUIV1Info {

    private final Context context;
    private final boolean cancelAble;
    private final String messageUrl;
    private final View.OnClickListener confirmAction;
    private final View.OnClickListener cancelAction;
    /**
     * Receives the dialog object from showDialog, which lets the sender keep a handle on it, for
     * example to call isShow or setUIDismissListener later.
     */
    private final OnUpdateUICreateListener listener;

    public ShowUIV1Info(Context context, boolean cancelAble, String messageUrl,
                        View.OnClickListener confirmAction, View.OnClickListener cancelAction,
                        OnUpdateUICreateListener listener) {
        this.context = context;
        this.cancelAble = cancelAble;
        this.messageUrl = messageUrl;
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCancelAble() {
        return cancelAble;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public View.OnClickListener getConfirmAction() {
        return confirmAction;
    }

    public View.OnClickListener getCancelAction() {
        return cancelAction;
    }

    public OnUpdateUICreateListener getListener() {
        return listener;
    }
}
