/*
 * Connects native SDK code to a game-engine front end and to a lifecycle-receiving core class that
 * is loaded by name. Results go back as method-name and string pairs. callBackToPlugin picks
 * either Unity's UnitySendMessage or a JavaScript call evaluated on the Cocos GL thread, according
 * to the static pluginType, and drops them for NATIVE. Each Activity lifecycle hook looks up
 * SimpleselectSDKCore by reflection, fetches its singleton and forwards the same arguments,
 * ignoring any failure. The static mActivity is set by onActivityCreate, read by the Cocos
 * callback and the notification-settings call, and cleared by onActivityDestroy.
 */
package com.valderia.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCycleBridge implements IPublic {

    public enum PluginType implements IPublic {
        UNITY,
        COCOS,
        NATIVE
    }

    /**
     * Defaults to NATIVE, so callBackToPlugin discards every message until the host sets UNITY or
     * COCOS.
     */
    public static PluginType pluginType = PluginType.NATIVE;

    /**
     * Holds only the most recently created activity. A later create replaces it, and any destroy
     * clears it even if another activity is still alive.
     */
    public static Activity mActivity;

    /**
     * This is the GameObject name that the two-argument callBackToUnity targets, so an object with
     * this name must exist in the Unity scene to receive those messages.
     */
    public static final String UNITY_CLASS = "MopubManager";
    /**
     * Every Cocos callback starts with this prefix, and the method name is appended as a call on
     * the object the window getter returns.
     */
    private static final String COCOS_CLASS = "window.get_mopub_callback().";

    public static void callBackToUnity(String gameObjectLabel, String method, String info) {
        UnityPlayer.UnitySendMessage(gameObjectLabel, method, info);
    }

    public static void callBackToUnity(String method, String info) {
        callBackToUnity(UNITY_CLASS, method, info);
    }

    public static void callBackToPlugin(String method, String info) {
        switch (pluginType) {

            case COCOS:
                callBackToCocos(method, info);
                break;

            case UNITY:
                callBackToUnity(method, info);
                break;

            default:
                break;
        }
    }

    public static void callBackToCocos(String method, String info) {
        // info is placed inside a single-quoted JS string literal
        String escapedInfo = info == null ? null : info.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // For method onReward and info it's, the result is the prefix followed by
        // onReward('it\'s'). The method name is not escaped, and a null info is concatenated as
        // the literal text null inside the quotes.
        final String jsString = COCOS_CLASS + method + "('" + escapedInfo + "')";
        try {

            ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(jsString);
                }
            });

        } catch (Exception e) {
            LogUtil.e(LifeCycleBridge.class.getSimpleName(), "异常：" + e.toString());
        }
    }

    public static long getOnlineTime() {
        return JMData.getOnlineTime();
    }

    /**
     * 设置事件全局参数
     */
    public static void setEventGlobalParams(Map<String, String> globalParams) {
        LogUtil.i("Plugin-setEventGlobalParams");
        ModuleAnalysis.setGlobalParams(globalParams);
    }


    public static void openSystemNotificationSetting() {
        LogUtil.i("Plugin-openSystemNotificationSetting");
        // This uses the stored activity, so it depends on onActivityCreate having run and
        // onActivityDestroy not yet having run.
        NotificationUtils.openSystemNotificationSetting(mActivity);
    }


    public static void onActivityCreate(Activity activity, Bundle bundle) {
        // The activity is stored before the reflective call, so the bridge's callbacks have an
        // activity even if the forwarded call fails.
        LifeCycleBridge.mActivity = activity;
        try {
            // Every hook repeats this pattern. If the class is not in the app, Class.forName
            // throws ClassNotFoundException, the catch only prints it, and every hook becomes a
            // no-op. Because getInstance is static, the class object passed as its receiver is
            // ignored.
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                // getMethod finds only public methods whose parameter types match exactly.
                // Changing a signature in the target class makes this lookup throw
                // NoSuchMethodException, which is printed and skipped.
                Method method = iSimpleselectSDK.getMethod("onActivityCreate", Activity.class, Bundle.class);
                if (method != null) {
                    // Exceptions thrown inside the target method arrive wrapped in
                    // InvocationTargetException and are likewise only printed.
                    method.invoke(o, activity, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityStart(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onActivityStart", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResume(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onActivityResume", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityPause(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onActivityPause", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityStop(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onActivityStop", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                // The lookup needs the target to declare primitive int parameters. requestCode and
                // resultCode are boxed for invoke and unboxed by reflection.
                Method method = iSimpleselectSDK.getMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
                if (method != null) {
                    method.invoke(o, activity, requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Context produced by the core class's attachBaseContext, passing true for its
     * boolean flag. On any failure the given context is returned unchanged.
     */
    public static Context onActivityAttachBaseContext(Context context) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("attachBaseContext", Context.class, boolean.class);
                if (method != null) {
                    // If the target returns something that is not a Context, the
                    // ClassCastException is caught and the original context is returned.
                    return (Context) method.invoke(o, context, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onConfigurationChanged", Activity.class, Configuration.class);
                if (method != null) {
                    method.invoke(o, activity, newConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityReStart(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                // The target method is looked up as onActivityRestart, with a lower-case s, which
                // differs from this bridge's own name.
                Method method = iSimpleselectSDK.getMethod("onActivityRestart", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityBackPress(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                // The target method is looked up as onActivityBackPressed, not under this bridge's
                // name.
                Method method = iSimpleselectSDK.getMethod("onActivityBackPressed", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityNewIntent(Activity activity, Intent data) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onActivityNewIntent", Activity.class, Intent.class);
                if (method != null) {
                    method.invoke(o, activity, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityDestroy(Activity activity) {
        try {
            Class<?> iSimpleselectSDK = Class.forName("com.ellelor.core.SimpleselectSDKCore");
            if (iSimpleselectSDK != null) {
                Method m = iSimpleselectSDK.getMethod("getInstance");
                Object o = iSimpleselectSDK.cast(m.invoke(iSimpleselectSDK));
                Method method = iSimpleselectSDK.getMethod("onActivityDestroy", Activity.class);
                if (method != null) {
                    method.invoke(o, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mActivity is cleared only after forwarding, so the core class still sees the activity.
        // After this, Cocos callbacks fail and are only logged, and openSystemNotificationSetting
        // receives null.
        mActivity = null;
    }

    public static String mapParamsToJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();

        try{
            // A null params map throws inside the try and gives {}. A failing put stops the loop,
            // keeping the entries already added and losing the rest. Example: {level=3} gives
            // {"level":"3"}, with values always written as strings.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e) {
            LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());

        }

        return jsonObject.toString();
    }

    public static String transformErrorToStr(String errorDomain, int domainCode, String domainMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorDomain", errorDomain);
            jsonObject.put("domainCode", domainCode);
            jsonObject.put("domainMessage", domainMessage);
            // The client fields are fixed, so only the three domain values vary. Example: ("net",
            // 404, "timeout") gives these six keys with domainCode 404, clientCode 0, and an empty
            // clientMessage and exception.
            jsonObject.put("clientCode", 0);
            jsonObject.put("clientMessage", "");
            jsonObject.put("exception", "");
        }catch (JSONException e){

        }
        return jsonObject.toString();
    }
}
