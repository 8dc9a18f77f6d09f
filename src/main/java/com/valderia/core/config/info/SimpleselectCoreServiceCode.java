package com.valderia.core.config.info;

/**
 * 服务器返回状态码，子模块继承后添加自己的状态码
 */
public class SimpleselectCoreServiceCode {

    /**
     * 成功
     */
    public static final int SERVICE_STATE_CODE_SUCCEED = 0;
}
