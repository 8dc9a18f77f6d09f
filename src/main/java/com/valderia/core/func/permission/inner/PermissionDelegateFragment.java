/*
 * Runs one permission request for its owner through the fragment permission API and turns the
 * result arrays into a granted or denied call on the stored callback. requestPermission stores the
 * request and marks it pending. The ask is sent at once if the fragment is already added, or
 * otherwise from onAttach, and the pending flag ensures it is sent only once.
 */
package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Headless fragment that asks the system for the permissions and hands the answer to its
 * callback. It may be given the request before it is attached; it asks once attached.
 */
public class PermissionDelegateFragment extends Fragment {
    /**
     * Results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 1;
    private PermissionCallBack callBack;
    private String[] permissions;
    private boolean pending;

    public PermissionDelegateFragment() {
    }

    public void requestPermission(Activity activity, PermissionCallBack callBack, PermissionPurposeBean[] beans) {
        this.callBack = callBack;
        // Only the permission names are kept; the system request needs no purpose texts.
        permissions = new String[beans.length];
        for (int i = 0; i < beans.length; i++) {
            permissions[i] = beans[i].getPermission();
        }
        pending = true;
        if (isAdded()) {
            askIfPending();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        askIfPending();
    }

    private void askIfPending() {
        if (pending) {
            pending = false;
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        // grantResults lines up with permissions. For example, asking for camera and storage with
        // only camera granted gives a denied list of storage alone, which leads to onDenied.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        // An interrupted request comes back empty: nothing was granted.
        if (permissions.length == 0) {
            deniedList.addAll(Arrays.asList(this.permissions));
        }
        if (deniedList.isEmpty()) {
            callBack.onGranted();
        } else {
            callBack.onDenied(deniedList);
        }
    }
}
