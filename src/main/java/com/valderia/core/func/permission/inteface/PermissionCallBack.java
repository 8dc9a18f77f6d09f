/*
 * Carries the delegate fragment's result to BasePermissionMutual's follow-up.
 */
package com.valderia.core.func.permission.inteface;

import java.util.List;

/**
 * The system's answer to a permission request.
 */
public interface PermissionCallBack {
    void onGranted();

    void onDenied(List<String> deniedList);
}
