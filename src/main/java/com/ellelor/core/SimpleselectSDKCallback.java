/*
 * The SDK's requests answer through success with the result, or through failure with an SDK error.
 */
package com.ellelor.core;

import com.IPublic;
import com.ellelor.core.info.SimpleselectSDKError;

/**
 * SDK 对外异步结果回调
 */
public interface SimpleselectSDKCallback<T> extends IPublic {

    void success(T result);

    void failure(SimpleselectSDKError error);
}
