package com.ellelor.sdk.customer;

import android.content.Context;

import com.IPublic;
import com.ellelor.sdk.login.account.CommonAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleselectSDKCustomerManager implements IPublic {
	public static final int CUSTOMER_ORIENTATION_AUTO = 0;
	public static final int CUSTOMER_ORIENTATION_VERTICAL = 1;
	public static final int CUSTOMER_ORIENTATION_HORIZONTAL = 2;

	private static CommonAccount commonAccount;

	private static List<SimpleselectSDKCustomerUnreadMessageCallback> customerUnreadMessageCallbackList = new ArrayList<>();

	/**
	 * 外部传入的账号信息（sdk信用账号、游戏角色等），在无sdk信用账号登录进来时需要设置一下游戏角色信息，可能会在多个接口需要该信息
	 * @param commonAccount
	 */
	public static void setCommonAccount(CommonAccount commonAccount) {
		SimpleselectSDKCustomerManager.commonAccount = commonAccount;
	}

	/**
	 * 外部传入的账号信息（sdk信用账号、游戏角色等），在无sdk信用账号登录进来时需要设置一下游戏角色信息，可能会在多个接口需要该信息
	 * @return
	 */
	public static CommonAccount getCommonAccount(){
		return commonAccount;
	}

	/**
	 * 打开注销账号页面
	 * @param context
	 */
	public static void openDeleteAccountPage(final Context context) {
		CSerManager.openDeleteAccountPage(context, CUSTOMER_ORIENTATION_VERTICAL);
	}

	/**
	 * 打开客服页面
	 * @param context
	 */
	public static void launchCustomer(final Context context) {
		launchCustomer(context, CUSTOMER_ORIENTATION_VERTICAL);
	}

	/**
	 * 打开客服页面
	 * @param context
	 * @param orientation 竖屏/横屏
	 */
	public static void launchCustomer(final Context context,
			final int orientation) {
		CSerManager.launchCustomer(context, orientation);
	}

	/**
	 * 打开中转客服页面。在自定义首页跳往客服前先拼装好webActivity的跳转url。注意webActivity需要在游戏清单文件中注册
	 * @param context
	 * @param webActivityClassName 中转页面路径
	 * @param cserTitle 客服页面标题
	 * @param extrasMap 透传的外部参数
	 */
	public static void launchCustomerWithTransitPage(Context context, String webActivityClassName, String cserTitle, Map<String, String> extrasMap) {
		CSerManager.launchCustomerWithTransitPage(context, webActivityClassName, cserTitle, extrasMap, CUSTOMER_ORIENTATION_VERTICAL);
	}

	/**
	 * 打开中转客服页面。在自定义首页跳往客服前先拼装好webActivity的跳转url。注意webActivity需要在游戏清单文件中注册
	 * @param context
	 * @param webActivityClassName 中转页面路径
	 * @param cserTitle 客服页面标题
	 * @param extrasMap 透传的外部参数
	 * @param orientation 竖屏/横屏
	 */
	public static void launchCustomerWithTransitPage(Context context, String webActivityClassName, String cserTitle, Map<String, String> extrasMap, int orientation) {
		CSerManager.launchCustomerWithTransitPage(context, webActivityClassName, cserTitle, extrasMap, orientation);
	}

	/**
	 * 移除客服未读消息的监听器
	 * @param customerUnreadMessageCallback
	 */
	public static void removeCustomerUnreadMessageCallback(SimpleselectSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
		if (customerUnreadMessageCallback != null) customerUnreadMessageCallbackList.remove(customerUnreadMessageCallback);
	}

	/**
	 * 添加客服未读消息的监听器
	 * @param customerUnreadMessageCallback
	 */
	public static void setCustomerUnreadMessageCallback(SimpleselectSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
		if (customerUnreadMessageCallback != null) {
			customerUnreadMessageCallbackList.add(customerUnreadMessageCallback);

			CSerLoopManager.getInstance().setListener(customerUnreadMessageCallbackList);
			CSerManager.setCallback(customerUnreadMessageCallbackList);
		}
	}
}
