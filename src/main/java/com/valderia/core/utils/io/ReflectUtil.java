/*
 * Reaches the UI module only by class and method names at run time, so this module builds without
 * it.
 */
package com.valderia.core.utils.io;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;

/**
 * 通过反射调用 UI 模块（不直接依赖）
 */
public class ReflectUtil {

    /**
     * Shows the message through the UI module's BaseView of the activity
     * (SimpleselectSDKUIManager.getInstance().getBaseView(activity).showToastViewWithView), or as
     * a plain toast when the UI module is absent.
     */
    public static void getBaseViewShowToast(Activity activity, String message) {
        try {
            // These names must match SimpleselectSDKUIManager.getInstance, getBaseView(Activity)
            // and BaseView.showToastViewWithView(String); after a rename, calls land in the
            // fallback instead of failing the build.
            Class<?> manager = Class.forName("com.valderia.ui.SimpleselectSDKUIManager");
            Object instance = manager.getMethod("getInstance").invoke(null);
            Object baseView = manager.getMethod("getBaseView", Activity.class).invoke(instance, activity);
            baseView.getClass().getMethod("showToastViewWithView", String.class).invoke(baseView, message);
        } catch (Exception e) {
            // Any failure, whether a missing class or an exception thrown inside the invoked
            // method, ends in a plain centred toast.
            LogUtil.e("ReflectUtil", "getBaseViewShowToast: " + e);
            ToastUtil.center(message, activity);
        }
    }
}
