/*
 * Gives a per-install id: a random UUID with its dashes removed (32 hex digits), made on the first
 * call and kept in its own preferences file. Clearing app data makes a new id.
 */
package com.valderia.core.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：每次安装生成一次并保存，之后不变
 */
public class Puid {

    private static final String PREFERENCES_NAME = "simpleselect_puid";
    private static final String KEY_PUID = "puid";

    /**
     * The method is synchronized and commit writes at once, so two first calls cannot store
     * different ids.
     */
    public static synchronized String getPuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String puid = sp.getString(KEY_PUID, null);
        if (puid == null) {
            puid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_PUID, puid).commit();
        }
        return puid;
    }
}
