/*
 * Static entry point for the push module. init must run in the main process; it can ask for the
 * notification permission first and then hands registration to the MainPushManager singleton, so
 * registration waits until the permission ask reports finished. The remaining methods forward
 * settings such as alias, tags, host, logger and foreground display to the manager singletons. The
 * class keeps no fields of its own; the only state it touches is a preference flag recording that
 * the permission was already asked.
 */
package com.ellelor.push.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.io.PreferencesUtil;
import com.ellelor.push.core.base.IPushLogger;
import com.ellelor.push.core.internal.AdditionPushManager;
import com.ellelor.push.core.internal.MainPushManager;
import com.ellelor.push.core.network.PushUrlManager;
import com.ellelor.push.core.utils.ProcessUtils;

import java.util.Set;

public class SimpleselectPushClient {
    /**
     * Preference key whose boolean stays true until the permission ask has finished once; it is
     * read with a default of true, so a fresh install counts as the first time.
     */
    private static final String POST_NOTIFICATIONS_PERMISSION_FIRST = "POST_NOTIFICATIONS_PERMISSION_FIRST";

    /***
     * 申请通知权限
     */
    public static void askNotificationPermission(final Activity activity, final IPermRequestCallBack iPermRequestCallBack) {
        boolean isFirst = PreferencesUtil.getBoolean(activity,POST_NOTIFICATIONS_PERMISSION_FIRST,true);
        boolean hasNotificaitonPermi = ContextCompat.checkSelfPermission(activity,Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // The dialog is shown only on Android 13 (TIRAMISU) or later, when the permission is not
        // granted and no ask has finished before; for example, once the first ask reports finished
        // the flag is false, so later calls go straight to the callback even if the permission is
        // still missing.
        if ( Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU && !hasNotificaitonPermi && isFirst){
            PermissionPurposeBean notificationPurpose = new PermissionPurposeBean(activity.getString(R.string.notification_permission_popup_title),Manifest.permission.POST_NOTIFICATIONS);
            PermissionFactory.create(activity, notificationPurpose).askPermission(activity, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    // The flag is cleared only when the ask reports finished, so later calls take
                    // the else branch.
                    PreferencesUtil.putBoolean(activity,POST_NOTIFICATIONS_PERMISSION_FIRST,false);
                    if (iPermRequestCallBack!=null) {
                        iPermRequestCallBack.onFinishPermissionAsk();
                    }
                }
            });
        }else{
            // When no dialog is needed, the caller's callback still fires, so the caller can
            // continue.
            if (iPermRequestCallBack!=null) {
                iPermRequestCallBack.onFinishPermissionAsk();
            }
        }
    }

    public static void init(final Context context,String cgi, final String openDeviceId) {
        init(context, cgi, openDeviceId, null);
    }

    public static void init(final Context context, String cgi,final String openDeviceId, final SimpleselectInitCallback callback) {
        // askPermission follows the online notification setting; a null setting means no prompt.
        init(context,cgi,openDeviceId,OnlineParams.getInstance().getNotification()!=null?OnlineParams.getInstance().getNotification().isOpen():false,callback);
    }

    public static void init(final Context context,String cgi,final String openDeviceId,boolean askPermission, final SimpleselectInitCallback callback) {
        // In any other process the call is logged as an error and ignored, and the callback is
        // never invoked.
        if (!ProcessUtils.isMainProcess(context)) {
            SimpleselectPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "只允许在主进程初始化", null);
            return;
        }
        // Only an Activity can host the permission dialog, so a non-Activity context registers
        // directly even when askPermission is true.
        if (askPermission&&context instanceof Activity) {
            askNotificationPermission((Activity) context, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    // Registration is deferred until the permission ask reports finished.
                    MainPushManager.getInstance().register(context,cgi, openDeviceId, callback);
                }
            });
        }else{
            MainPushManager.getInstance().register(context,cgi, openDeviceId, callback);
        }

    }

    public static void setSimpleselectInitCallback(SimpleselectInitCallback initCallback) {
        MainPushManager.getInstance().setSimpleselectInitCallback(initCallback);
    }

    public static void setAlias(String alias) {
        MainPushManager.getInstance().setAlias(alias);
    }

    public static String getDeviceId() {
        return MainPushManager.getInstance().getCurDeviceId();
    }

    public static void setTags(Set<String> tags) {
        MainPushManager.getInstance().setTags(tags);
    }

    public static void setSdkHost(String host) {
        PushUrlManager.setSdkHost(host);
    }

    public static void enableDebugHost(boolean enable) {
        PushUrlManager.setDebugHost(enable);
    }

    public static void setLogger(IPushLogger logger) {
        AdditionPushManager.getInstance().setLogger(logger);
    }

    public static void frontShowNotice(boolean show) {
        SimpleselectPushHandler.getInstance().setFrontShowNotice(show);
    }

    public static void onPushMessageHandleSuccess(String messageType, boolean isSucceed) {
        MainPushManager.getInstance().onPushMessageHandleSuccess(messageType, isSucceed);
    }
}
