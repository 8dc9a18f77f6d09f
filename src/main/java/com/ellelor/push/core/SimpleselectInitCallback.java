/*
 * Reports the outcome of push initialization: a device ID on success, otherwise an error.
 */
package com.ellelor.push.core;

public interface SimpleselectInitCallback {

    void onSuccess(String deviceId);

    void onFail(SimpleselectPushError error);
}
