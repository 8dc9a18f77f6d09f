/*
 * Reads two switches from the SDK config as strings. Each is on only when the value equals "true"
 * in any letter case, so a missing (null) or any other value reads as false.
 */
package com.valderia.core.utils.app;

import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.ConfigName;

public class AppUtils {

    /**
     * 是否为国内游戏（配置 cn_game）
     */
    public static boolean isCNGame(Context context) {
        return "true".equalsIgnoreCase(SDKConfigManager.getInstance().getStringConfig(ConfigName.KEY_CN_GAME, context));
    }

    /**
     * 是否为使用配置中 game_id 的 Google 包（配置 wd_google_package）
     */
    public static boolean isWDGooglePackage(Context context) {
        return "true".equalsIgnoreCase(SDKConfigManager.getInstance().getStringConfig(ConfigName.KEY_WD_GOOGLE_PACKAGE, context));
    }
}
