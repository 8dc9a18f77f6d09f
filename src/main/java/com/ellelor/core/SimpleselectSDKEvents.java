/*
 * Sends game events to JMData, first turning every parameter value into text so that JMData always
 * gets a map of strings.
 */
package com.ellelor.core;

import android.app.Activity;

import com.valderia.core.func.analysis.JMData;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件打点：事件与参数上报到分析中心（JMData）
 */
public class SimpleselectSDKEvents {

    /**
     * Values are sent as text (String.valueOf), so nested JSON arrives as its JSON text. A null map
     * sends the event without parameters.
     */
    public static void logCustomEvent(String eventName, Map<String, ?> params) {
        JMData.onEvent(eventName, toStringMap(params));
    }

    /**
     * 上报玩家角色信息（事件 player_info），extra 的参数一并上报
     */
    public static void logPlayerInfo(Activity activity, String roleName, String roleId, int level, String serverName, String serverId, Map<String, Object> extra) {
        // extra is copied first, so the five role keys overwrite any key of the same name in it;
        // for example, extra {"role_level": 9} with level 10 sends "10".
        Map<String, String> params = toStringMap(extra);
        params.put("role_name", roleName);
        params.put("role_id", roleId);
        params.put("role_level", String.valueOf(level));
        params.put("server_name", serverName);
        params.put("server_id", serverId);
        JMData.onEvent("player_info", params);
    }

    private static Map<String, String> toStringMap(Map<String, ?> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value becomes the text "null", and the result is always a fresh map,
                // never the caller's.
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
