/*
 * Process-wide holder, created lazily through the nested Instance class, for the callback that
 * receives landing page info.
 */
package com.valderia.core.func.attribute;

import com.valderia.core.config.info.SimpleselectCoreCallback;

/**
 * 归因：落地页（JsObject）读到的信息交给游戏设置的回调
 */
public class SEAttributeSDK {

    /**
     * Set by the game before the landing page opens; JsObject hands it the page's info.
     */
    public SimpleselectCoreCallback<LandReadInfo> landReadInfoSimpleselectSDKCallback;

    public static SEAttributeSDK getInstance() {
        return Instance.instance;
    }

    private SEAttributeSDK() {
    }

    /**
     * Class loading makes the first getInstance create the single instance without explicit
     * locking.
     */
    private static class Instance {
        static SEAttributeSDK instance = new SEAttributeSDK();
    }
}
