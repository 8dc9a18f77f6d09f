/*
 * Bundles a game content version with custom string pairs and flattens them into a two-key map.
 */
package com.ellelor.core.info;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

public class SimpleselectSDKConfiguration implements IPublic {

    String gameContentVersion = "";
    Map<String, String> map;

    public SimpleselectSDKConfiguration(String gameContentVersion) {
        map = new HashMap<>();
        this.gameContentVersion = gameContentVersion;
    }

    public SimpleselectSDKConfiguration(String gameContentVersion, Map<String, String> map) {
        this.gameContentVersion = gameContentVersion;
        this.map = map;
    }

    /**
     * The "custom" entry references this instance's map itself, not a copy, so later edits to that
     * map show through. With the two-argument constructor it can be null.
     */
    public Map<String, Object> toMapContent() {
        Map<String, Object> map = new HashMap<>();

        map.put("gameContentVersion", gameContentVersion);
        map.put("custom", this.map);

        return map;
    }
}
