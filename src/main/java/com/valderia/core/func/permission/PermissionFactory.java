/*
 * Wraps the given permission beans in a BasePermissionMutual, which makes the request when
 * askPermission is called.
 */
package com.valderia.core.func.permission;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;

/**
 * Builds the requester for the given permissions; ask with askPermission.
 */
public class PermissionFactory {

    public static BasePermissionMutual create(Context context, PermissionPurposeBean... beans) {
        return new BasePermissionMutual(beans);
    }
}
