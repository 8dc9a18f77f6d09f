/*
 * A result callback: success carries a value of type T, and failure carries a
 * SimpleselectCoreError.
 */
package com.valderia.core.config.info;

import com.IPublic;

/**
 * 核心层结果回调
 */
public interface SimpleselectCoreCallback<T> extends IPublic {

    void success(T result);

    void failure(SimpleselectCoreError error);
}
