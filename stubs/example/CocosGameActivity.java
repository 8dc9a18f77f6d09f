package example;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valderia.core.plugin.LifeCycleBridge;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Example host, not part of the SDK: a Cocos game's activity as the engine's template writes it,
 * handing each lifecycle call to LifeCycleBridge, which forwards it to the SDK and sends the
 * SDK's callbacks back to the game's JavaScript.
 */
public class CocosGameActivity extends Cocos2dxActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LifeCycleBridge.onActivityAttachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.COCOS;
        LifeCycleBridge.onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifeCycleBridge.onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LifeCycleBridge.onActivityReStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleBridge.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleBridge.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifeCycleBridge.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifeCycleBridge.onActivityDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifeCycleBridge.onActivityNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifeCycleBridge.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LifeCycleBridge.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        LifeCycleBridge.onActivityBackPress(this);
        super.onBackPressed();
    }
}
