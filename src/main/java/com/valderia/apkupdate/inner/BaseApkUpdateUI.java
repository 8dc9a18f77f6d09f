/*
 * Shows an update dialog as a raw window. doShowDialog stores the update info and button actions,
 * then on the main thread initDialog builds the layout params and the view and lets initBaseView
 * add it. The static singleInstance marks the one live dialog: a dialog that is no longer
 * singleInstance when its build runs is dropped, remove clears the slot, and onActivityResume
 * reattaches the live dialog when its view is not shown. Each detach of the view from its window
 * notifies dismissListener.
 */
package com.valderia.apkupdate.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * The window logic of the update dialogs: the dialog layout becomes a full-window view added
 * straight to the WindowManager by the subclass's initBaseView. At most one dialog is kept in
 * singleInstance; the subclass's showDialog removes the previous one.
 */
public abstract class BaseApkUpdateUI implements UpdateUI {

    private static final String TAG = "BaseApkUpdateUI";

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /**
     * Because it is static, it outlives any single Activity, and onActivityResume consults it.
     */
    protected static BaseApkUpdateUI singleInstance;

    protected ApkUpdateInfoV2 infoV2;
    protected View.OnClickListener confirmAction, cancelAction;
    protected WindowManager wmManager;
    protected WindowManager.LayoutParams wmParams;
    protected View mView;

    private OnDialogDismissListener dismissListener;

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns the dialog's root view, inflated for the given context.
     */
    protected abstract View getDialogLayout(Context context);

    /**
     * Binds the dialog's views and adds dialogLayout to wmManager with wmParams.
     */
    protected abstract void initBaseView(Context context, View dialogLayout);

    /**
     * Called from remove after the window has been taken away.
     */
    protected void onRemove() {
    }

    /**
     * The fields are written before the build is posted, so the fallback in resumeView can rebuild
     * with the same info and actions.
     */
    public void doShowDialog(final Context context, ApkUpdateInfoV2 infoV2, View.OnClickListener confirmAction,
                             View.OnClickListener cancelAction) {
        this.infoV2 = infoV2;
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A dialog replaced before it was built is never shown.
                if (singleInstance != BaseApkUpdateUI.this) {
                    return;
                }
                initDialog(context);
            }
        });
    }

    private void initDialog(Context context) {
        LogUtil.d(TAG, "initDialog");
        wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // As in V1: an Activity gets an application window, any other context an overlay.
        if (context instanceof Activity) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input from being delivered to this window.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // MATCH_PARENT in both directions, anchored at START|TOP, makes the view cover the whole
        // area of its window type.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.START | Gravity.TOP;

        mView = getDialogLayout(context);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        initBaseView(context, mView);
    }

    public void remove() {
        // getParent() is non-null only while the view is attached to a window, so a remove before
        // the build, or a second remove, skips removeView.
        if (mView != null && mView.getParent() != null) {
            try {
                wmManager.removeView(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The static slot is cleared only if it still points here, so removing a dialog that was
        // already replaced does not drop its successor.
        if (singleInstance == this) {
            singleInstance = null;
        }
        onRemove();
    }

    /**
     * Puts a dialog that lost its window back. If the old window can't take it any more, the
     * dialog is built again for the new context.
     */
    private void resumeView(Context context) {
        try {
            // The view may already be gone from the window manager, so a failure here is only
            // logged and the add below is still attempted.
            wmManager.removeView(mView);
        } catch (Throwable e) {
            LogUtil.d(TAG, "resumeView remove: " + e);
        }
        try {
            wmManager.addView(mView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // This rebuild goes through doShowDialog, so it only happens if this instance is
                // still singleInstance when the posted build runs.
                doShowDialog(context, infoV2, confirmAction, cancelAction);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void onActivityResume(Context context) {
        // Acts only when a live dialog's view exists but is not shown and a context is given. A
        // dialog that is currently shown is left alone.
        if (singleInstance != null && singleInstance.mView != null && !singleInstance.mView.isShown()
                && context != null) {
            singleInstance.resumeView(context);
        }
    }

    @Override
    public Context getViewContext() {
        if (mView != null) {
            return mView.getContext();
        }
        return null;
    }
}
