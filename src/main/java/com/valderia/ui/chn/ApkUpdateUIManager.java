/*
 * Holds no state: each method unpacks the payload's getters into the static showDialog of the
 * matching helper.
 */
package com.valderia.ui.chn;

import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;

/**
 * Shows the update dialogs that BaseUIProvider receives as event-bus payloads.
 */
public class ApkUpdateUIManager {

    public void showUIV1Dialog(ShowUIV1Info info) {
        ApkUpdateUIHelper.showDialog(info.getContext(), info.isCancelAble(), info.getMessageUrl(),
                info.getConfirmAction(), info.getCancelAction(), info.getListener());
    }

    /**
     * The V2 payload carries its own info object and no cancelable flag.
     */
    public void showUIV2Dialog(ShowUIV2Info info) {
        ApkUpdateUIHelperV2.showDialog(info.getContext(), info.getInfoV2(), info.getConfirmAction(),
                info.getCancelAction(), info.getListener());
    }
}
