/*
 * Wraps the JSON object a landing page sends back; parseInfo never fails, and toString gives the
 * JSON text.
 */
package com.valderia.core.func.attribute;

import com.valderia.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归因落地页通过 JS 传回的信息（JSON）
 */
public class LandReadInfo {

    private final JSONObject info;

    private LandReadInfo(JSONObject info) {
        this.info = info;
    }

    /**
     * Text that is not a JSON object gives an empty info.
     */
    public static LandReadInfo parseInfo(String info) {
        // A JSONException or NullPointerException is logged and replaced by an empty object, whose
        // toString is "{}".
        try {
            return new LandReadInfo(new JSONObject(info));
        } catch (JSONException | NullPointerException e) {
            LogUtil.e("LandReadInfo", "parseInfo " + info + ": " + e);
            return new LandReadInfo(new JSONObject());
        }
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
