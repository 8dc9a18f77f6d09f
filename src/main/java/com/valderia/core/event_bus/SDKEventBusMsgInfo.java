/*
 * Immutable event bus message: an int type from a module's range and an untyped payload that the
 * receiver casts according to the type.
 */
package com.valderia.core.event_bus;

/**
 * EventBus 消息：类型 + 内容
 */
public class SDKEventBusMsgInfo {

    private final int msgType;
    private final Object object;

    public SDKEventBusMsgInfo(int msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject() {
        return object;
    }
}
