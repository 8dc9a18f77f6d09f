/*
 * Declares one lookup from a subscriber class to its SubscriberInfo metadata.
 */
package com.ellelor.eventbus.meta;

import org.greenrobot.eventbus.meta.SubscriberInfo;

/**
 * Interface for generated indexes.
 */
public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
