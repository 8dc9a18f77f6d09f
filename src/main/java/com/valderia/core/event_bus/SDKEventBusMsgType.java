/*
 * Core message types start at the base the helper gives "core"; ONLINE_TIME takes the first.
 */
package com.valderia.core.event_bus;

/**
 * 核心模块的 EventBus 消息类型，子模块继承后从 EventBusHelper.getBaseMsgType 取自己的区间
 */
public interface SDKEventBusMsgType {

    int CORE_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("core");

    /**
     * 在线时长（内容为 String）
     */
    int ONLINE_TIME = CORE_BASE_MSG_TYPE;
}
