/*
 * Hosts the game. attachBaseContext lets the SDK wrap the base context, and onCreate publishes
 * this activity, builds the engine's view and puts the splash over it. Each callback runs the
 * framework's handling first and then the SDK's, except onDestroy and onBackPressed, which call
 * the SDK first.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ellelor.core.SimpleselectSDKCore;

import layaair.game.Market.GameEngine;
import layaair.game.config.config;

/**
 * The game's activity: it shows the engine's game view under the splash dialog, gives JSBridge
 * this activity, and forwards its lifecycle to the SDK.
 */
public class MainActivity extends Activity {
    /**
     * Public and static so code outside this activity can update or dismiss the splash; each
     * onCreate replaces it.
     */
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context the SDK returns becomes this activity's base context, so the wrapping has to
        // happen here, before onCreate.
        super.attachBaseContext(SimpleselectSDKCore.getInstance().attachBaseContext(newBase, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first in onCreate, before the engine and splash exist.
        JSBridge.mMainActivity = this;
        config.GetInstance().init(this);
        setContentView(new GameEngine(this).game_plugin_get_view());
        // Created after the game view is set, so the splash covers the view while the game loads.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        SimpleselectSDKCore.getInstance().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SimpleselectSDKCore.getInstance().onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SimpleselectSDKCore.getInstance().onActivityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SimpleselectSDKCore.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SimpleselectSDKCore.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimpleselectSDKCore.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs, while the activity is not yet destroyed.
        SimpleselectSDKCore.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SimpleselectSDKCore.getInstance().onActivityNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleselectSDKCore.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SimpleselectSDKCore.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The SDK hears the back press before the default handling, which finishes the activity.
        SimpleselectSDKCore.getInstance().onActivityBackPressed(this);
        super.onBackPressed();
    }
}
