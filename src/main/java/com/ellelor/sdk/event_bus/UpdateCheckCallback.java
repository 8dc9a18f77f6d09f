package com.ellelor.sdk.event_bus;

import com.IPublic;

/**
 * 检测更新回调
 */
public interface UpdateCheckCallback extends IPublic{
    /**
     * 不需要更新
     */
    void onApkUnUpdate();

    /**
     * 需要更新
     */
    void onApkNeedToUpdate();
}
