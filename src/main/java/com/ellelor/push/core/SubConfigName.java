/*
 * Adds the push host key to the shared configuration key names.
 */
package com.ellelor.push.core;

import com.valderia.core.config.info.ConfigName;

/**
 * 子模块中需要动态配置的配置项，key不能冲突
 */
public interface SubConfigName extends ConfigName {

    public static final String KEY_PUSH_HOST = "push_host";
}
