package com.ellelor.push.core;

/**
 * Chooses which kinds of message a provider registers for.
 */
public enum SimpleselectPushRegisterType {
    notification, //通知栏消息
    passThrough, //穿透消息
    all //全部支持
}
