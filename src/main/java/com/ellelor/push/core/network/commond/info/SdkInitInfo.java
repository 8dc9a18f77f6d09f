/*
 * Parses the init answer's data JSON text and keeps only deviceId; the constructor throws
 * JSONException when the text is not an object or the key is missing.
 */
package com.ellelor.push.core.network.commond.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "data" of the push sdk init answer.
 */
public class SdkInitInfo {
    private final String deviceId;

    public SdkInitInfo(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        deviceId = json.getString("deviceId");
    }

    public String getDeviceId() {
        return deviceId;
    }
}
