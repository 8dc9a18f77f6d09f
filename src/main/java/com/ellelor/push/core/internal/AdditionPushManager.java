/*
 * Registry of push providers under their platform names, plus a way to hand the game's logger to
 * SimpleselectPushHandler. The single instance is made lazily by its holder class.
 */
package com.ellelor.push.core.internal;

import com.ellelor.push.core.BaseSimpleselectPushProvider;
import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.base.IPushLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push providers, keyed by platform name. A provider joins by putting itself into
 * getPushManagerMap().
 */
public class AdditionPushManager {
    public static final String TAG = "SimpleselectPush";

    /**
     * Insertion order is kept, so walking the map follows the order in which providers joined; the
     * map itself is returned, not a copy.
     */
    private final Map<String, BaseSimpleselectPushProvider> pushManagerMap = new LinkedHashMap<>();

    private AdditionPushManager() {
    }

    public static AdditionPushManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static AdditionPushManager instance = new AdditionPushManager();
    }

    public BaseSimpleselectPushProvider getPlatformProvider(String name) {
        // Null when no provider joined under that name.
        return pushManagerMap.get(name);
    }

    public Map<String, BaseSimpleselectPushProvider> getPushManagerMap() {
        return pushManagerMap;
    }

    /**
     * The game's logger is kept in the handler's callLogger, where the default logger reads it.
     */
    public void setLogger(IPushLogger logger) {
        SimpleselectPushHandler.getInstance().callLogger = logger;
    }
}
