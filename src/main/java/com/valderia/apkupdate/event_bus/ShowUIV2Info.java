/*
 * A holder for a V2 show request whose fields cannot be reassigned: the context, the server
 * notice, both button actions and the create listener, read back through getters by the event's
 * handler. Unlike the V1 payload, it has no separate cancel flag or message URL; those come from
 * infoV2.
 */
package com.valderia.apkupdate.event_bus;

import android.content.Context;
import android.view.View;

import com.valderia.apkupdate.inner.ApkUpdateInfoV2;

/**
 * Payload of SHOW_APK_UPDATE_UI_V2: the arguments of ApkUpdateUIHelperV2.showDialog.
 */
public class ShowUIV2Info {

    private final Context context;
    /**
     * Only the reference is stored, so changes made to the notice object after this payload is
     * built are seen by the handler.
     */
    private final ApkUpdateInfoV2 infoV2;
    private final View.OnClickListener confirmAction;
    private final View.OnClickListener cancelAction;
    private final OnUpdateUICreateListener listener;

    public ShowUIV2Info(Context context, ApkUpdateInfoV2 infoV2, View.OnClickListener confirmAction,
                        View.OnClickListener cancelAction, OnUpdateUICreateListener listener) {
        this.context = context;
        this.infoV2 = infoV2;
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public ApkUpdateInfoV2 getInfoV2() {
        return infoV2;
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
