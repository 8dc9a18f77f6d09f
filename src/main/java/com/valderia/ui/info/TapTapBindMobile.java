/*
 * Gives one lazily created instance whose getters read the "taptap_bind_mobile" object from the
 * online SDK params on every call, so nothing is cached.
 */
package com.valderia.ui.info;

import com.valderia.core.func.open_params.OnlineParams;

import org.json.JSONObject;

/**
 * The TapTap channel's bind-mobile prompt, from the online params' "taptap_bind_mobile":
 * {"bind_mobile_enable": true, "bind_mobile_show_path": "实名后"}.
 */
public class TapTapBindMobile {

    public static TapTapBindMobile getInstance() {
        return Instance.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance once.
     */
    private static class Instance {
        static TapTapBindMobile instance = new TapTapBindMobile();
    }

    private JSONObject params() {
        JSONObject params = OnlineParams.getInstance().getSdkParamsJson().optJSONObject("taptap_bind_mobile");
        // A missing object becomes an empty one, so the getters return false and "" instead of
        // failing.
        return params == null ? new JSONObject() : params;
    }

    public boolean isBind_mobile_enable() {
        return params().optBoolean("bind_mobile_enable");
    }

    /**
     * Where the prompt shows, e.g. "实名后" (after the real-name check).
     */
    public String getBind_mobile_show_path() {
        return params().optString("bind_mobile_show_path");
    }
}
