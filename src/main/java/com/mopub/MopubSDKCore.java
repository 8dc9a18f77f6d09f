/*
 * Relays each Android activity lifecycle callback, unchanged, to the SimpleselectSDKCore
 * singleton, which does all the work. It keeps no state of its own, so the host activity must call
 * each method from its matching callback for the core to see the events. One shared instance is
 * reached through getInstance.
 */
package com.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.ellelor.core.SimpleselectSDKCore;

@Deprecated
public class MopubSDKCore implements IPublic {

	/**
	 * Private, so the holder's instance is the only one.
	 */
	private MopubSDKCore() {
	}

	/**
	 * The JVM initializes the holder class once, on this first call, so every caller gets the same
	 * object.
	 */
	public static MopubSDKCore getInstance() {
		return Instance.instance;
	}

	public void onActivityCreate(Activity mainActivity, Bundle savedInstanceState) {
		SimpleselectSDKCore.getInstance().onActivityCreate(mainActivity, savedInstanceState);
	}

	public void onActivityStart(Activity mainActivity) {
		SimpleselectSDKCore.getInstance().onActivityStart(mainActivity);
	}

	public void onActivityResume(Activity mainActivity) {
		SimpleselectSDKCore.getInstance().onActivityResume(mainActivity);
	}

	public void onActivityPause(Activity mainActivity) {
		SimpleselectSDKCore.getInstance().onActivityPause(mainActivity);
	}

	public void onActivityStop(Activity mainActivity) {
		SimpleselectSDKCore.getInstance().onActivityStop(mainActivity);
	}

	public void onActivityDestroy(Activity mainActivity) {
		SimpleselectSDKCore.getInstance().onActivityDestroy(mainActivity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		SimpleselectSDKCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * The returned context replaces the activity's base context; the literal true is passed
	 * through as given.
	 */
	public Context onActivityAttachBaseContext(Context baseContext) {
		return SimpleselectSDKCore.getInstance().attachBaseContext(baseContext, true);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		SimpleselectSDKCore.getInstance().onConfigurationChanged(activity, newConfig);
	}

	public void onActivityReStart(Activity activity) {
		SimpleselectSDKCore.getInstance().onActivityRestart(activity);
	}

    public void onActivityBackPress(Activity activity) {
        SimpleselectSDKCore.getInstance().onActivityBackPressed(activity);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
		SimpleselectSDKCore.getInstance().onActivityNewIntent(activity, intent);
    }

	/**
	 * Initialization-on-demand holder: the instance is built only when getInstance first reads it.
	 */
	private static class Instance {
		static MopubSDKCore instance = new MopubSDKCore();
	}

}
