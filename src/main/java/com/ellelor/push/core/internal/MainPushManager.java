/*
 * Runs push sign-up in two stages. register picks a notification provider from
 * AdditionPushManager's map and sends the sdk init; only after that init succeeds does
 * initPassThrough register the "self" provider and send the pass-through init. The device id from
 * the init answer is kept in curDeviceId, which stays null until then. The init callback is shared
 * state: it is set by the setter or by a non-null argument to register, and read when the answer
 * arrives. setAlias and setTags send their commands and only log the outcome.
 */
package com.ellelor.push.core.internal;

import android.content.Context;

import com.ellelor.push.core.BaseSimpleselectPushProvider;
import com.ellelor.push.core.SimpleselectInitCallback;
import com.ellelor.push.core.SimpleselectPushError;
import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.SimpleselectPushPlatform;
import com.ellelor.push.core.SimpleselectPushRegisterType;
import com.ellelor.push.core.network.commond.CmdPassThroughInit;
import com.ellelor.push.core.network.commond.CmdSdkInit;
import com.ellelor.push.core.network.commond.CmdSetAlias;
import com.ellelor.push.core.network.commond.CmdSetTags;
import com.ellelor.push.core.network.commond.info.SdkInitInfo;

import java.util.Map;
import java.util.Set;

/**
 * Registers the device with the push server, keeps its device id, and sends alias and tags.
 */
public class MainPushManager {
    /**
     * Key of the pass-through provider in the provider map; it is skipped when the notification
     * provider is chosen.
     */
    private static final String SELF = "self";

    private SimpleselectInitCallback initCallback;
    private String curDeviceId;

    private MainPushManager() {
    }

    public static MainPushManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: class initialization creates the single instance on the first getInstance
     * call.
     */
    private static class Holder {
        static MainPushManager instance = new MainPushManager();
    }

    public void setSimpleselectInitCallback(SimpleselectInitCallback callback) {
        initCallback = callback;
    }

    public String getCurDeviceId() {
        return curDeviceId;
    }

    /**
     * Registers the first supported provider other than "self" for notifications and sends its
     * platform and register id with the sdk init. On success the device id is kept and answered;
     * then the "self" provider, when present, is registered for pass-through messages.
     */
    public void register(final Context context, String cgi, String openDeviceId, SimpleselectInitCallback callback) {
        // A null callback keeps the one already set, so a caller can set it once and pass null
        // later.
        if (callback != null) {
            initCallback = callback;
        }
        BaseSimpleselectPushProvider main = null;
        // The first entry in the map's iteration order that is not "self" and supports this device
        // is chosen. If none does, main stays null and the init goes out with a null platform and
        // a null register id.
        for (Map.Entry<String, BaseSimpleselectPushProvider> entry : AdditionPushManager.getInstance().getPushManagerMap().entrySet()) {
            if (!SELF.equals(entry.getKey()) && entry.getValue().isSupport(context)) {
                main = entry.getValue();
                break;
            }
        }
        String platform = null;
        String regId = null;
        if (main != null) {
            main.register(context, SimpleselectPushRegisterType.notification);
            platform = main.getPlatformName();
            regId = main.getRegisterId(context);
        }
        // Built before the request so the callback reports the same platform and id that were
        // sent. It is null when no provider was chosen, and then no notification register success
        // is reported.
        final SimpleselectPushPlatform mainPlatform = main == null ? null : new SimpleselectPushPlatform(platform, regId);
        new CmdSdkInit().init(context, openDeviceId, cgi, platform, regId, new CmdSdkInit.CmdSdkInitListener() {
            @Override
            public void onSucceed(SdkInitInfo sdkInitInfo) {
                // Stored before the callback runs, so getCurDeviceId already returns the new id
                // inside onSuccess.
                curDeviceId = sdkInitInfo.getDeviceId();
                if (initCallback != null) {
                    initCallback.onSuccess(curDeviceId);
                }
                if (mainPlatform != null) {
                    SimpleselectPushHandler.getInstance().getPushReceiver().onRegisterSucceed(context, mainPlatform);
                }
                // Pass-through starts only after a successful sdk init; after a failed init it is
                // never attempted.
                initPassThrough(context);
            }

            @Override
            public void onFail(SimpleselectPushError error) {
                SimpleselectPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "sdk init fail: " + error, null);
                if (initCallback != null) {
                    initCallback.onFail(error);
                }
            }
        });
    }

    private void initPassThrough(final Context context) {
        // Without a "self" provider there is no pass-through, and nothing more is sent.
        BaseSimpleselectPushProvider self = AdditionPushManager.getInstance().getPlatformProvider(SELF);
        if (self == null) {
            return;
        }
        self.register(context, SimpleselectPushRegisterType.passThrough);
        final SimpleselectPushPlatform platform = new SimpleselectPushPlatform(self.getPlatformName(), self.getRegisterId(context));
        // A failure here is only logged. The init callback has already reported success and is not
        // called again.
        new CmdPassThroughInit().init(platform.getPlatformName(), platform.getRegId(), new CmdPassThroughInit.CmdPassThroughInitListener() {
            @Override
            public void onSucceed(String deviceId) {
                SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "pass-through init: " + deviceId);
                SimpleselectPushHandler.getInstance().getPassThroughReceiver().onRegisterSucceed(context, platform);
            }

            @Override
            public void onFail(SimpleselectPushError error) {
                SimpleselectPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "pass-through init fail: " + error, null);
            }
        });
    }

    /**
     * The outcome is only logged; no result reaches the caller.
     */
    public void setAlias(final String alias) {
        new CmdSetAlias().setAlias(alias, new CmdSetAlias.CmdSetAliasCallback() {
            @Override
            public void onSuccess() {
                SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "set alias: " + alias);
            }

            @Override
            public void onFail(SimpleselectPushError error) {
                SimpleselectPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "set alias fail: " + error, null);
            }
        });
    }

    /**
     * The server takes one tag per request.
     */
    public void setTags(Set<String> tags) {
        // Each tag goes out as its own request, so the requests run independently: one failing
        // does not stop the rest, and their answers may arrive in any order. An empty set sends
        // nothing.
        for (final String tag : tags) {
            new CmdSetTags().setTags(tag, new CmdSetTags.CmdSetTagsCallback() {
                @Override
                public void onSuccess() {
                    SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "set tag: " + tag);
                }

                @Override
                public void onFail(SimpleselectPushError error) {
                    SimpleselectPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "set tag fail: " + error, null);
                }
            });
        }
    }

    /**
     * Reports that the game has handled a push message of the given type.
     */
    public void onPushMessageHandleSuccess(String messageType, boolean isSucceed) {
        // Writes only the type and the flag, as one info line, through the handler's logger.
        SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "message handled: type=" + messageType + ", succeed=" + isSucceed);
    }
}
