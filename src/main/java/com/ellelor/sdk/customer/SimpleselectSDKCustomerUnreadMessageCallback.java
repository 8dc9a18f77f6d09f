package com.ellelor.sdk.customer;

import com.IPublic;

import java.util.Map;

public interface SimpleselectSDKCustomerUnreadMessageCallback extends IPublic {
	/**
	 * 检测到客服页面产生未读消息时的回调
	 * @param unreadMessageMap 返回全部未读消息的map
	 */
    void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap);

	//客服总未读数量为零的回调
	void onUnreadMessageNull();

	void deleteAccountSuccess();
}
