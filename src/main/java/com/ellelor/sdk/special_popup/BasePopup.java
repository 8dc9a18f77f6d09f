/*
 * Wraps one lazily built Dialog around a subclass layout. The first show() inflates the layout
 * from getPopupLayoutId, sets up a titleless, non-cancelable dialog with a transparent window
 * background, and passes the root view to initView. Later calls only change whether that same
 * dialog is visible. The Activity and listener given to the constructor stay fixed for the life of
 * the instance.
 */
package com.ellelor.sdk.special_popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 弹窗基类：第一次 show() 时加载 getPopupLayoutId 的布局并调用一次 initView，
 * 之后同一实例可反复 show() / dismiss()，每次关闭都通知 OnDismissListener。
 * 弹窗只能通过自身按钮关闭（返回键和点击外部不关闭）。
 */
public abstract class BasePopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity mActivity;
    private final OnDismissListener mOnDismissListener;
    private Dialog mDialog;

    public BasePopup(Activity activity, OnDismissListener listener) {
        mActivity = activity;
        mOnDismissListener = listener;
    }

    public abstract int getPopupLayoutId(Activity activity);

    public abstract void initView(View root);

    public void show() {
        // A finishing Activity can no longer host a window, so show() then does nothing and leaves
        // mDialog as it was.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            View root = View.inflate(mActivity, getPopupLayoutId(mActivity), null);
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(root);
            mDialog.setCancelable(false);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                    }
                }
            });
            // initView runs after setContentView, so subclasses can find their views under root.
            // It runs only during this first build.
            initView(root);
        }
        // This guard stops a second show() on a visible dialog from calling Dialog.show again.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Before the first show() mDialog is null, so dismiss is a no-op.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
