/*
 * Drives LifeCycleBridge through a Cocos host activity and the engine bridge classes, which record
 * what they receive. The first test runs a full lifecycle with debug logging on and reads back the
 * SDK's log lines to check which callbacks fired and in what order, then checks that
 * attachBaseContext applies a saved language. The second test checks how a callback reaches Cocos
 * as escaped JavaScript, reaches Unity as a message, and is dropped for the native type. The third
 * test checks that the landing-page JS object hands its JSON to the SDK callback and finishes the
 * page.
 */
package com.valderia.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.ellelor.SIMPLESELECTSDK;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.func.attribute.JsObject;
import com.valderia.core.func.attribute.LandReadInfo;
import com.valderia.core.func.attribute.SEAttributeSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import example.CocosGameActivity;

@RunWith(RobolectricTestRunner.class)
public class LifeCycleBridgeTest {

    @Test
    public void hostLifecycleReachesTheSdkUnderTheSdkNames() {
        // Debug logging is on only around the lifecycle calls, so the lines read below come from
        // them.
        SIMPLESELECTSDK.showDebugLog(true);
        ActivityController<CocosGameActivity> controller = Robolectric.buildActivity(CocosGameActivity.class).setup();
        // restart between stop and resume produces onActivityRestart followed by a second
        // onActivityStart.
        controller.pause().stop().restart().resume();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        SIMPLESELECTSDK.showDebugLog(false);

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SimpleselectSDKCore")) {
            // Only the first word of each message is kept, so each line must begin with the
            // callback name.
            calls.add(item.msg.split(" ")[0]);
        }
        assertEquals("[onActivityCreate, onActivityStart, onActivityResume, onActivityPause, onActivityStop,"
                + " onActivityRestart, onActivityStart, onActivityResume, onActivityBackPressed, onActivityPause,"
                + " onActivityStop, onActivityDestroy]", calls.toString());

        // a host's attachBaseContext hands on its base context, not an Activity
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // commit writes synchronously, so the value is stored before the bridge reads it.
        base.getSharedPreferences("simpleselect_sdk_preferences", Context.MODE_PRIVATE).edit()
                .putString("refresh_language", "zh-CN").commit();
        Context context = LifeCycleBridge.onActivityAttachBaseContext(base);
        // The saved "zh-CN" has to come back as Locale.SIMPLIFIED_CHINESE on the returned
        // context's configuration.
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void callbacksReachCocosEscapedAndUnityAndNativeDropsThem() throws Exception {
        Robolectric.buildActivity(CocosGameActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.received.clear();
        UnityPlayer.received.clear();
        // The input holds an apostrophe, a backslash, double quotes and a trailing newline, all of
        // which the escaping has to handle.
        LifeCycleBridge.callBackToPlugin("m", "it's \\ \"q\"\n");
        // Delivery is asynchronous, so the loop polls for up to 200 × 10 ms = 2 s.
        for (int i = 0; i < 200 && Cocos2dxJavascriptJavaBridge.received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Inside the single-quoted argument, ' becomes \', \ becomes \\, the newline becomes the
        // two characters \n, and double quotes stay as they are.
        assertEquals("window.get_mopub_callback().m('it\\'s \\\\ \"q\"\\n')", Cocos2dxJavascriptJavaBridge.received.get(0));

        // pluginType is static, so switching it here redirects the next callback.
        LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.UNITY;
        LifeCycleBridge.callBackToPlugin("m", "info");
        LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.NATIVE;
        LifeCycleBridge.callBackToPlugin("m", "dropped");
        // There is nothing to poll for when a call is dropped, so a fixed pause gives any stray
        // delivery time to appear.
        Thread.sleep(50);
        // Unity receives object "MopubManager", method "m" and message "info", joined by the
        // recording fake.
        assertEquals("[MopubManager/m/info]", UnityPlayer.received.toString());
        // Still one entry, so neither the Unity call nor the native call reached Cocos.
        assertEquals(1, Cocos2dxJavascriptJavaBridge.received.size());
    }

    @Test
    public void landingPageInfoReachesTheCallbackAndClosesThePage() {
        final AtomicReference<LandReadInfo> got = new AtomicReference<>();
        // Sets the SDK's callback field directly, so the result lands in got.
        SEAttributeSDK.getInstance().landReadInfoSimpleselectSDKCallback = new SimpleselectCoreCallback<LandReadInfo>() {
            @Override
            public void success(LandReadInfo result) {
                got.set(result);
            }

            @Override
            public void failure(SimpleselectCoreError error) {
            }
        };
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new JsObject(page, new WebView(page)).jsCallJavaHaveReturnAndParam("{\"channel\":\"ads\",\"click_id\":7}");
        assertNotNull(got.get());
        assertEquals("{\"channel\":\"ads\",\"click_id\":7}", got.get().toString());
        // Delivering the info must also finish the page.
        assertTrue(page.isFinishing());
    }
}
