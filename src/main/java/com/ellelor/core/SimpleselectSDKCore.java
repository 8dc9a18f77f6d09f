/*
 * Entry point that a game calls to start the SDK and to forward its activity lifecycle. SDKInit
 * sets the app context and the signed headers, posts the configuration to the SDK server, records
 * the region the server answers, then fetches online parameters. Both stages end in one shared
 * callback, which either reports success or clears isInit so that init can be retried. The
 * lifecycle hooks mostly log; resume and pause drive JMData's online time, and resume posts the
 * dialog refresh events. attachBaseContext applies a saved language to the game's base context.
 */
package com.ellelor.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ellelor.authcore.info.SimpleselectSDKInitResult;
import com.ellelor.core.info.SimpleselectSDKClientErrorCode;
import com.ellelor.core.info.SimpleselectSDKConfiguration;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.commond.task.CmdLoggedConfig;
import com.ellelor.sdk.commond.task.SdkServerCallback;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;
import com.ellelor.sdk.market.rating.taptap.TapTapRating;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.ConfigRequest;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.ConfigName;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Locale;

/**
 * SDK 入口：初始化、Activity 生命周期、登录后配置、评分
 */
public class SimpleselectSDKCore {

    private static final String TAG = "SimpleselectSDKCore";

    /**
     * True from the start of an init until it fails; a second SDKInit meanwhile is refused.
     */
    private boolean isInit = false;
    /**
     * Set from the init answer before the online parameters are fetched, so it holds a value even
     * when init later fails on them. It stays null when the answer has no region, and keeps its
     * old value when the answer is not JSON.
     */
    private String region;

    /**
     * The holder class creates the single instance lazily on the first call.
     */
    public static SimpleselectSDKCore getInstance() {
        return Instance.instance;
    }

    private SimpleselectSDKCore() {
    }

    private static class Instance {
        static SimpleselectSDKCore instance = new SimpleselectSDKCore();
    }

    /**
     * 初始化 SDK：设置应用上下文和请求 Header，向 SDK 服务器初始化（得到地区），再获取在线参数
     */
    public void SDKInit(Activity activity, SimpleselectSDKConfiguration configuration, final SimpleselectSDKCallback<SimpleselectSDKInitResult> callback) {
        // isInit stays true after a successful init, so a later call is refused as well, not only
        // one made while init is running.
        if (isInit) {
            callback.failure(SimpleselectSDKError.newBuilder(SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeSDKAlreadyInit)
                    .setClientMessage("SDK already init")
                    .setErrorDomain(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKClient)
                    .build());
            return;
        }
        isInit = true;
        // Stored before any header or network setup below; onActivityCreate later replaces it with
        // each new activity.
        ApplicationContextHolder.set(activity);
        // The game id comes from the settings file through getGameId.
        HeaderManager.getInstance().init(activity, getGameId(activity));
        // The signed headers: the device id, and the game's locale that getHeadersMap puts.
        HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(activity));
        // Called for that side effect before the init body is signed; the map it returns is not
        // used here.
        HeaderManager.getInstance().getHeadersMap();
        // Copied from the settings file into TapTapRating's static appid during init.
        TapTapRating.appid = SDKConfigManager.getInstance().getStringConfig("taptap_appid", activity);
        // The shared end of both stages: success ignores its result, and failure clears isInit so
        // the game can call SDKInit again.
        final SimpleselectCoreCallback<Object> initDone = new SimpleselectCoreCallback<Object>() {
            @Override
            public void success(Object result) {
                LogUtil.i("SDKInit success, region " + region);
                callback.success(new SimpleselectSDKInitResult());
            }

            @Override
            public void failure(SimpleselectCoreError error) {
                isInit = false;
                callback.failure(SimpleselectSDKError.parseSimpleselectCoreError(error));
            }
        };
        // The configuration's map becomes the JSON body, and the signature below is computed over
        // this same string.
        String body = new JSONObject(configuration.toMapContent()).toString();
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getConfigRetrofit().create(ConfigRequest.class)
                        .init(HeaderManager.getInstance().getHeaderSign(body), body),
                new SdkServerCallback("SDKInit", new SimpleselectCoreCallback<String>() {
                    @Override
                    public void success(String data) {
                        try {
                            // optString with a null default leaves region null when the key is
                            // absent; a parse error is only logged and init goes on.
                            region = new JSONObject(data).optString("region", null);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "init data: " + e);
                        }
                        // Online parameters are fetched only after the server init succeeded, so a
                        // failure in either stage reaches initDone.failure. The JSONObject result
                        // is passed on but not read.
                        OnlineParams.getInstance().request(SdkUrlManager.getConfigRetrofit(), new SimpleselectCoreCallback<JSONObject>() {
                            @Override
                            public void success(JSONObject result) {
                                initDone.success(result);
                            }

                            @Override
                            public void failure(SimpleselectCoreError error) {
                                initDone.failure(error);
                            }
                        });
                    }

                    @Override
                    public void failure(SimpleselectCoreError error) {
                        initDone.failure(error);
                    }
                }), SdkServerCallback.RETRY_COUNT);
    }

    /**
     * @return the game id of the settings file
     */
    public String getGameId(Context context) {
        return SDKConfigManager.getInstance().getStringConfig(ConfigName.KEY_GAME_ID, context);
    }

    /**
     * @return the region the SDK server gave at init ("CN" for mainland China), null before
     */
    public String getRegion() {
        return region;
    }

    /**
     * Each call builds a new CmdLoggedConfig and fetches the role's config into the given
     * callback.
     */
    public void getLoggedConfig(Activity activity, String roleId, String serverId, int roleLevel, SimpleselectCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        new CmdLoggedConfig().fetch(roleId, serverId, roleLevel, callback);
    }

    public void openRating(Activity activity) {
        TapTapRating.openRating(activity);
    }

    /**
     * With applyLanguage, a language saved under "refresh_language" (a tag such as "zh-CN") gives a
     * context in that language; otherwise baseContext itself is returned.
     */
    public Context attachBaseContext(Context baseContext, boolean applyLanguage) {
        // The preference is read even when applyLanguage is false, but it is used only when
        // applyLanguage is true and the value is not blank.
        String language = PreferencesUtil.getString(baseContext, "refresh_language");
        if (!applyLanguage || StringUtil.isBlank(language)) {
            return baseContext;
        }
        // Copying the current configuration keeps every other setting and changes only the locale;
        // for example, "zh-CN" gives Chinese with region CN.
        Configuration configuration = new Configuration(baseContext.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        // Returns a new context and leaves baseContext itself unchanged.
        return baseContext.createConfigurationContext(configuration);
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onActivityCreate " + activity);
        // Each created activity replaces the stored context, so it always follows the most
        // recently created activity.
        ApplicationContextHolder.set(activity);
    }

    public void onActivityStart(Activity activity) {
        LogUtil.d(TAG, "onActivityStart " + activity);
    }

    /**
     * Online time counts while the game is in the foreground; update dialogs that lost their
     * window are attached again.
     */
    public void onActivityResume(Activity activity) {
        LogUtil.d(TAG, "onActivityResume " + activity);
        // Paired with JMData.onPause in onActivityPause.
        JMData.onResume();
        // Posts one event for each dialog version, each carrying the resumed activity.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.RESUME_UPDATE_UI_V1, activity));
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.RESUME_UPDATE_UI_V2, activity));
    }

    public void onActivityPause(Activity activity) {
        LogUtil.d(TAG, "onActivityPause " + activity);
        JMData.onPause();
    }

    public void onActivityStop(Activity activity) {
        LogUtil.d(TAG, "onActivityStop " + activity);
    }

    public void onActivityDestroy(Activity activity) {
        LogUtil.d(TAG, "onActivityDestroy " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d(TAG, "onConfigurationChanged " + activity + " " + newConfig);
    }

    public void onActivityRestart(Activity activity) {
        LogUtil.d(TAG, "onActivityRestart " + activity);
    }

    public void onActivityBackPressed(Activity activity) {
        LogUtil.d(TAG, "onActivityBackPressed " + activity);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        LogUtil.d(TAG, "onActivityNewIntent " + activity + " " + intent);
    }
}
