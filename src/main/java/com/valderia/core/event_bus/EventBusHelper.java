/*
 * Gives each module name a fixed block of message type numbers that does not overlap any other,
 * assigned in the order the modules first ask.
 */
package com.valderia.core.event_bus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 为各模块分配消息类型的起始值，每个模块一个互不重叠的区间
 */
public class EventBusHelper {

    private static final int RANGE = 1000;

    private static final Map<String, Integer> bases = new LinkedHashMap<>();

    /**
     * @return the first message type of the module's range; the same module always gets the same
     * base, different modules get ranges RANGE apart
     */
    public static synchronized int getBaseMsgType(String module) {
        Integer base = bases.get(module);
        if (base == null) {
            // The first module to ask gets 1000 and the second gets 2000, so each module owns 1000
            // types below the next base.
            base = (bases.size() + 1) * RANGE;
            bases.put(module, base);
        }
        return base;
    }
}
