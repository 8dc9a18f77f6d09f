/*
 * Key strings that SDKConfigManager.getStringConfig looks up in the assets settings file.
 */
package com.valderia.core.config.info;

/**
 * 配置项名称（assets 中的配置文件），子模块继承此接口添加自己的 key，key不能冲突
 */
public interface ConfigName {

    String KEY_GAME_ID = "game_id";
    String KEY_DISTRIBUTOR = "distributor";
    String KEY_CN_GAME = "cn_game";
    String KEY_WD_GOOGLE_PACKAGE = "wd_google_package";
}
