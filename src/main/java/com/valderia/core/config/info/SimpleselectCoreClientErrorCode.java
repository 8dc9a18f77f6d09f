package com.valderia.core.config.info;

/**
 * 核心层客户端错误码，子模块继承后添加自己的错误码
 */
public class SimpleselectCoreClientErrorCode {
}
