/*
 * Base type for one push platform provider. Subclasses must supply unregistering, the register ID,
 * the platform name and a device support check, while registering does nothing unless overridden.
 * The two-argument register forwards with null extras, so overriding only the three-argument form
 * covers both. Lookups of other providers go to the shared AdditionPushManager singleton.
 */
package com.ellelor.push.core;

import android.content.Context;

import com.ellelor.push.core.internal.AdditionPushManager;

import java.util.Map;

public abstract class BaseSimpleselectPushProvider {

    public abstract void unRegister(Context context);

    public void register(Context context, SimpleselectPushRegisterType registerType) {
        register(context, registerType, null);
    }

    /**
     * @param extras  额外参数，一般不用
     */
    public void register(Context context, SimpleselectPushRegisterType registerType, Map<String, String> extras) {
    }

    public abstract String getRegisterId(Context context);

    public abstract String getPlatformName();

    public abstract boolean isSupport(Context context);

    public BaseSimpleselectPushProvider getPlatformProvider(String name) {
        return AdditionPushManager.getInstance().getPlatformProvider(name);
    }

    public Map<String, BaseSimpleselectPushProvider> getPushProviderMap() {
        return AdditionPushManager.getInstance().getPushManagerMap();
    }
}
