/*
 * Finds resource ids by type and name in the running app's package through getIdentifier, which
 * gives 0 for an unknown name. The id getters then return 0, while the string and layout getters
 * pass 0 on and the framework throws. A non-null root makes the inflated layout attach to it, and
 * root is what gets returned.
 */
package com.valderia.core.utils.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按名称在应用包中查找资源
 */
public class ResourceUtil {

    public static int getIdByReflection(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResourceString(Context context, String name) {
        return context.getString(getIdByReflection(context, "string", name));
    }

    public static View getResourceView(Context context, String layoutName, ViewGroup root) {
        return LayoutInflater.from(context).inflate(getIdByReflection(context, "layout", layoutName), root);
    }

    public static int getResourceViewID(Context context, String idName) {
        return getIdByReflection(context, "id", idName);
    }

    public static int getResourceDrawable(Context context, String name) {
        return getIdByReflection(context, "drawable", name);
    }
}
