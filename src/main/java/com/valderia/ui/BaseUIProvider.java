/*
 * This provider serves no data: every query, insert, update, delete and getType call returns 0 or
 * null. Its onCreate subscribes it to the default EventBus and records a UI module version. After
 * that, SDK messages reach handleSDKEventBusMsg on the main thread. There the message type decides
 * which payload class the attached object is cast to, and where it goes: a view from
 * SimpleselectSDKUIManager, a newly started activity, or the APK update helpers. Most
 * activity-based branches first check that the activity is still alive and drop the message
 * otherwise.
 */
package com.valderia.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.chn.ApkUpdateUIHelper;
import com.valderia.ui.chn.ApkUpdateUIHelperV2;
import com.valderia.ui.chn.ApkUpdateUIManager;
import com.valderia.ui.chn.WechatBarcodePayActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ellelor.sdk.event_bus.ShowPayMethodListUIInfo;
import com.ellelor.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.ellelor.sdk.event_bus.ShowSDKErrorUIInfo;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;
import com.ellelor.sdk.event_bus.WechatBarCodePayInfo;

import java.util.HashMap;

public class BaseUIProvider extends ContentProvider {

	/**
	 * Stays null until the first SHOW_APK_UPDATE_UI_V1 or V2 message, when getApkUpdateUIManager
	 * creates it. The same instance then serves both dialog versions.
	 */
	private ApkUpdateUIManager mAPKUpdateUIManager;

	public BaseUIProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Greenrobot EventBus throws if the same subscriber is registered twice, so this check
		// prevents a repeated onCreate from crashing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// An anonymous HashMap subclass whose instance initializer puts the single version entry
		// before it is handed over.
		ModuleAnalysis.setGlobalParams(new HashMap() {
			{
				put("uiCore_VersionName", "1.4");
			}
		});
		return false;
	}

	/**
	 * MAIN thread mode delivers each message on the Android UI thread, so the view, dialog and
	 * activity calls below run there even when the poster is on a background thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleSDKEventBusMsg(final SDKEventBusMsgInfo info) {
		// Each type implies one payload class, for example SHOW_PAY_METHOD_LIST requires a
		// ShowPayMethodListUIInfo, and a mismatched object throws ClassCastException at the cast.
		// Types not matched by any branch are ignored.
		final int msgType = info.getMsgType();
		if (msgType == SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI) {
			final SDKEventBusActivity infoObject = (SDKEventBusActivity) info.getObject();

			Activity activity = infoObject.getActivity();
			// A null, finishing or destroyed activity makes the message a silent no-op, so no UI
			// is attached to a dead window.
			if (!isActivityRunning(activity)) {
				return;
			}
			SDKUIDismissListener dismissListener = infoObject.getDismissListener();
			// The first argument is always passed as true here.
			SimpleselectSDKUIManager.getInstance().getBaseView(activity).showPayBindFacebookEmailUI(true, dismissListener);
		} else if (msgType == SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI) {
			final ShowPaymentGuidUIInfo showPaymentGuidUIInfo = (ShowPaymentGuidUIInfo) info.getObject();
			Activity activity = showPaymentGuidUIInfo.getActivity();
			if (!isActivityRunning(activity)) {
				return;
			}
			SimpleselectSDKUIManager.getInstance().getBaseView(activity).showPayFinishGuidUI(showPaymentGuidUIInfo);
		} else if (msgType == SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST) {
			final ShowPayMethodListUIInfo showPayMethodListUIInfo = (ShowPayMethodListUIInfo) info.getObject();
			final Activity activity = showPayMethodListUIInfo.getActivity();
			if (!isActivityRunning(activity)) {
				return;
			}
			SimpleselectSDKUIManager.getInstance().getBaseView(activity).showPayMethodListUI(showPayMethodListUIInfo);
		} else if (msgType == SubSDKEventBusMsgType.SDKERRORTOAST) {
			final ShowSDKErrorUIInfo showSDKErrorUIInfo = (ShowSDKErrorUIInfo) info.getObject();
			final Activity activity = showSDKErrorUIInfo.getActivity();
			if (!isActivityRunning(activity)) {
				return;
			}
			SimpleselectSDKUIManager.getInstance().getBaseView(activity).SDKErrorToast(showSDKErrorUIInfo.getError());
		} else if (msgType == SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI) {
			final WechatBarCodePayInfo wechatBarCodePayInfo = (WechatBarCodePayInfo) info.getObject();
			final Activity activity = wechatBarCodePayInfo.getActivity();
			// This reads the activity from the payload again, which gives the same reference as
			// the local variable above.
			if (!isActivityRunning(wechatBarCodePayInfo.getActivity())) {
				return;
			}
			WechatBarcodePayActivity.startActivity(activity, wechatBarCodePayInfo);
		} else if (msgType == SubSDKEventBusMsgType.LOGIN_NOTICE) {
			final SDKEventBusActivity infoObject = (SDKEventBusActivity) info.getObject();
			final Activity activity = infoObject.getActivity();
			if (!isActivityRunning(activity)) {
				return;
			}
			final SDKUIDismissListener dismissListener = infoObject.getDismissListener();
			SimpleselectSDKUIManager.getInstance().getBaseView(activity).showLoginNotice(dismissListener);
		} else if (msgType == SubSDKEventBusMsgType.SHOW_TOPUP_UI) {
			final SDKEventBusActivity infoObject = (SDKEventBusActivity) info.getObject();
			final Activity activity = infoObject.getActivity();
			if (!isActivityRunning(activity)) {
				return;
			}
			SimpleselectSDKUIManager.getInstance().getBaseView(activity).showFloatButtonUI();
		} else if (msgType == SubSDKEventBusMsgType.RESUME_UPDATE_UI_V2) {
			// The resume and update-dialog branches skip the liveness check and cast the payload
			// directly, to Context here.
			ApkUpdateUIHelperV2.onActivityResume((Context) info.getObject());
		} else if (msgType == SubSDKEventBusMsgType.RESUME_UPDATE_UI_V1) {
			ApkUpdateUIHelper.onActivityResume((Context) info.getObject());
		} else if (msgType == SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1) {
			getApkUpdateUIManager().showUIV1Dialog((ShowUIV1Info) info.getObject());
		} else if (msgType == SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2) {
			getApkUpdateUIManager().showUIV2Dialog((ShowUIV2Info) info.getObject());
		} else if (msgType == SDKEventBusMsgType.ONLINE_TIME) {
			// This branch and the delete-account branch use the no-argument getBaseView and do
			// nothing when it returns null. For ONLINE_TIME the payload must be a String.
			BaseView baseView = SimpleselectSDKUIManager.getInstance().getBaseView();
			if (baseView != null) {
				baseView.showYueNanOnlineView((String) info.getObject());
			}
		} else if (msgType == SubSDKEventBusMsgType.FRONT_DELETE_ACCOUNT_SUCCESS) {
			BaseView baseView = SimpleselectSDKUIManager.getInstance().getBaseView();
			if (baseView != null) {
				baseView.notifyDeleteAccountSuccess();
			}
		}
	}

	private boolean isActivityRunning(Activity activity) {
		// Activity.isDestroyed needs API level 17 or higher.
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	private ApkUpdateUIManager getApkUpdateUIManager() {
		// There is no locking, because the only caller is the main-thread handler, so one instance
		// is created and reused.
		if (mAPKUpdateUIManager == null) {
			mAPKUpdateUIManager = new ApkUpdateUIManager();
		}
		return mAPKUpdateUIManager;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Returning null means no cursor is ever produced for any URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		return 0;
	}
}
