/*
 * Requests runtime permissions through a headless PermissionDelegateFragment added to the
 * activity's content view and removed once it reports granted or denied; if PermissionHelper finds
 * every permission already held, the callback fires at once and no fragment is added. goToSetting
 * covers grants made in system settings: it shows a dialog that neither the back key nor an
 * outside touch can close, then either finishes at once or opens settings and watches activity
 * resumes for the grant. The static isCallBackHasRunned flag ties that dialog to its lifecycle
 * listener so completion is reported once.
 */
package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.func.permission.jump.IntentUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionManager {
    private static final String DELEGATE_FRAGMENT_TAG = "delegateFragment";
    public static AtomicInteger sStepAtomicInteger = new AtomicInteger(0);

    /**
     * Returns null for a null or finishing activity; otherwise reuses the fragment already added
     * under the tag, or adds a new one. commitAllowingStateLoss lets the add go through even after
     * the activity has saved its state, where a plain commit would throw.
     */
    private static PermissionDelegateFragment findDelegate(Activity activity) {
        PermissionDelegateFragment permissionDelegateFragment = null;
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            permissionDelegateFragment = (PermissionDelegateFragment) fragmentManager.findFragmentByTag(DELEGATE_FRAGMENT_TAG);

            if (permissionDelegateFragment == null) {
                permissionDelegateFragment = new PermissionDelegateFragment();
                fragmentManager
                        .beginTransaction()
                        .add(android.R.id.content, permissionDelegateFragment, DELEGATE_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
        return permissionDelegateFragment;
    }

    private static void removePermissionDelegate(Activity activity,
                                                 PermissionDelegateFragment permissionDelegateFragment) {
        if (activity != null) {
            activity.getFragmentManager()
                    .beginTransaction()
                    .remove(permissionDelegateFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * When permissions are missing and no delegate can be obtained (null or finishing activity),
     * neither onGranted nor onDenied is ever called.
     */
    public static void requestPermission(final Activity activity, final PermissionCallBack callBack, final PermissionPurposeBean[] beans) {
        if (PermissionHelper.hasAllPermission(activity, beans)) {
            callBack.onGranted();
            return;
        }

        final PermissionDelegateFragment permissionDelegateFragment = findDelegate(activity);
        if (permissionDelegateFragment != null) {
            // Wraps the caller's callback so the delegate fragment is removed after either result;
            // the caller's callback runs before the removal.
            permissionDelegateFragment.requestPermission(activity, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    callBack.onGranted();
                    removePermissionDelegate(activity, permissionDelegateFragment);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    callBack.onDenied(deniedList);
                    removePermissionDelegate(activity, permissionDelegateFragment);
                }

            }, beans);
        }
    }

    /**
     * Goes through the host activity, so the request and its delegate fragment belong to the
     * activity, not to this fragment.
     */
    public static void requestPermission(final Fragment fragment, final PermissionCallBack callBack, final PermissionPurposeBean[] beans) {
        requestPermission(fragment.getActivity(), callBack, beans);
    }

    /**
     * Static and shared by every goToSetting call and its lifecycle listener; reset to false when
     * a dialog is shown and set to true once the resume check has delivered onFinishPermissionAsk.
     */
    private static boolean isCallBackHasRunned = false;

    public static void goToSetting(final Context context, final BasePermissionMutual mutual, final IPermRequestCallBack callBack) {
        isCallBackHasRunned = false;
        final PermissionPurposeBean[] permissionPurposeBeans = mutual.getPurposeBeans();
        // The message is the purpose text for the beans, a line break, then the fixed settings
        // hint string resource.
        String content = PermissionHelper.getContent(context, permissionPurposeBeans)
                + "\r\n"
                + ResourceUtil.getResourceString(context, "mobile_permission_setting_content");
        String title = PermissionHelper.getTitle(context, permissionPurposeBeans);
        String deauthorize = ResourceUtil.getResourceString(context, "mobile_permission_setting_deauthorize");
        String cancel = ResourceUtil.getResourceString(context, "mobile_permission_setting_cancel");
        // Material light alert theme from Lollipop on, Holo dialog below it; the positive listener
        // is null here because the real one is set after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog_Alert : android.R.style.Theme_Holo_Dialog).setTitle(title)
                .setMessage(content)
                .setPositiveButton(deauthorize, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                })
                .setCancelable(false);
        builder.setNegativeButton(cancel, null);
        // The button listeners are set below, after show, because getButton returns null before
        // the dialog is shown; listeners set on the buttons this way also stop the dialog from
        // dismissing itself on click, so a positive tap without the grant leaves it open.
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().getDecorView().bringToFront();
        PermissionHelper.fixXibanya(context, dialog);
        // Registered with the Application only when the user is sent to settings; only its resume
        // callback does any work.
        final Application.ActivityLifecycleCallbacks listenter = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Stops a second onFinishPermissionAsk from later resumes during the 1000 ms
                // before the listener is unregistered.
                if (isCallBackHasRunned) {
                    return;
                }
                // Typical path: the user taps the positive button, grants in settings and returns;
                // the next resume finds every permission held, closes the dialog and reports
                // completion. Returning without the grant does nothing and the dialog stays up.
                if (PermissionHelper.hasAllPermission(context, permissionPurposeBeans)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                    final Application.ActivityLifecycleCallbacks inner = this;
                    // Unregistering is scheduled through ThreadUtil with a 1000 delay instead of
                    // happening inside this callback; the flag above covers any resumes in
                    // between.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(inner);
                        }
                    }, 1000);
                    isCallBackHasRunned = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on every tap, so a grant already in place closes the dialog and
                // reports completion without opening settings.
                if (PermissionHelper.hasAllPermission(context, permissionPurposeBeans)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                } else {
                    // Registered once however often it is tapped, so one unregister frees it.
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(listenter);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(listenter);
                    IntentUtils.gotoPermissionSetting(context);
                }
            }
        });
        // Cancel always closes the dialog and detaches the listener; callers implementing
        // IPermRequestCallBackExt get onCancel instead of onFinishPermissionAsk.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(listenter);

            }
        });
    }

}
