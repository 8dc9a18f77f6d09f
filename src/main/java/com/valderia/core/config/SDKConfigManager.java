/*
 * Parses the settings JSON from assets once, on the first lookup that has a Context, and answers
 * later key lookups from that cached object.
 */
package com.valderia.core.config;

import android.content.Context;

import com.valderia.core.config.info.ConfigName;
import com.valderia.core.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 中的 SDK 配置文件（JSON，key 见 ConfigName 及各子模块）
 */
public class SDKConfigManager {

    private static final String CONFIG_FILE = "simpleselect_sdk_config.json";

    private JSONObject config;

    public static SDKConfigManager getInstance() {
        return Instance.instance;
    }

    private SDKConfigManager() {
    }

    private static class Instance {
        /**
         * The instance is created when getInstance first touches Instance, and class loading makes
         * that creation thread-safe.
         */
        static SDKConfigManager instance = new SDKConfigManager();
    }

    /**
     * @return the value of key in the settings file, or null when the file or the key is missing
     */
    public String getStringConfig(String key, Context context) {
        JSONObject json = load(context);
        // Checking isNull keeps an explicit JSON null from coming back as the text "null", which
        // optString would return.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        // Numbers and booleans come back in their text form.
        return json.optString(key);
    }

    /**
     * The distributor named in the settings, "" when none.
     */
    public String getFinalDistributor(Context context) {
        String distributor = getStringConfig(ConfigName.KEY_DISTRIBUTOR, context);
        return distributor == null ? "" : distributor.trim();
    }

    private synchronized JSONObject load(Context context) {
        // A failed read leaves config null, so the next call with a Context tries again. Before
        // the first successful read, a null Context always gives null.
        if (config == null && context != null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The bytes are decoded as UTF-8 only after the whole file is read, so multi-byte
                // characters split across buffer reads stay intact.
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                LogUtil.e("SDKConfigManager", "read " + CONFIG_FILE + " failed: " + e);
            }
        }
        return config;
    }
}
