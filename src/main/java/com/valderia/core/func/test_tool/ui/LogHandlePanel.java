/*
 * Shows a draggable 50dp button drawn over other apps and, when it is tapped, a dimmed loading
 * overlay on the top activity. launchPanel checks the draw-overlay permission: the first time it
 * is missing, the user is sent to the settings screen, and later a toast is shown. Once the
 * permission is there, createView adds the button through WindowManager. A tap stops log
 * collection through JDTestHelperDelegate, removes the button and covers the activity content
 * until dismissLoadingView runs. All state is static, so there is one button and one loading
 * overlay per process.
 */
package com.valderia.core.func.test_tool.ui;

import static android.content.Context.WINDOW_SERVICE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
import static android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.valderia.core.utils.ui.ToastUtil;

public class LogHandlePanel {

    private static FrameLayout loadingView;
    /**
     * The activity's content view is kept so dismissLoadingView can detach the overlay from the
     * same parent it was added to.
     */
    private static FrameLayout loadingContainer;
    private static View root;
    private static WindowManager windowManager;

    /**
     * True while the button is attached; createView returns early so the view is never added
     * twice.
     */
    private static volatile boolean isShow = false;
    /**
     * Set on the first createView and never cleared in this class, so launchPanel does nothing
     * after the panel has been shown once.
     */
    private static volatile boolean isShowedPanel = false;
    /**
     * The settings screen is opened at most once; later calls without the permission only show a
     * toast.
     */
    private static boolean isCheckWindowPermission = false;

    public static void createView(Context context) {
        if (isShow) {
            return;
        }
        isShowedPanel = true;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, 50);
        layoutParams.height = DensityUtil.dip2px(context, 50);
        layoutParams.x = 300;
        layoutParams.y = 500;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the 50dp square to the windows behind.
        layoutParams.flags = FLAG_NOT_FOCUSABLE
                | FLAG_NOT_TOUCH_MODAL
                | FLAG_WATCH_OUTSIDE_TOUCH;

        // Both window types need the draw-overlay permission checked in
        // checkDrawOverlayPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        root = new FrameLayout(context);
        root.setBackgroundResource(R.drawable.bg_handle_panel);
        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        // The touch listener decides whether the click fires. After a drag it returns true on
        // ACTION_UP, which consumes the event and suppresses the click. A tap without movement
        // returns false throughout, so the view performs the click.
        root.setOnTouchListener(new ItemViewTouchListener(windowManager, layoutParams));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: collection is stopped first, then the button is removed, then the
                // loading overlay appears over the activity.
                JDTestHelperDelegate.getInstance().stopCollectLogNow();
                closePanel();
                LogHandlePanel.showLoadingView();
            }
        });
        windowManager.addView(root, layoutParams);
        isShow = true;
    }

    public static void launchPanel(Context context) {
        if (!isShowedPanel) {
            checkDrawOverlayPermission(context);
        } else {
            LogUtil.i("launchPanel---isShowedPanel");
        }
    }

    private static void checkDrawOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                if (isCheckWindowPermission) {
                    ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_no_window_permission_tip), context);
                } else {
                    isCheckWindowPermission = true;
                    // The "package:" URI opens the overlay setting for this app rather than the
                    // general list.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                createView(context);
            }
        } else {
            createView(context);
        }
    }

    private static class ItemViewTouchListener implements View.OnTouchListener {

        private final WindowManager windowManager;

        private final WindowManager.LayoutParams params;

        private float x;
        private float y;
        private boolean isMoved;


        public ItemViewTouchListener(WindowManager windowManager, WindowManager.LayoutParams params) {
            this.windowManager = windowManager;
            this.params = params;
        }

        /**
         * Moves the window by the change in raw screen coordinates since the last event.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getRawX();
                    y = event.getRawY();
                    isMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float tx = event.getRawX();
                    float ty = event.getRawY();
                    float dx = tx - x;
                    float dy = ty - y;

                    // Compound assignment truncates the float sum to int: x 300 plus dx 2.7 gives
                    // 302, and the 0.7 is lost because x is reset to tx.
                    params.x += dx;
                    params.y += dy;

                    x = tx;
                    y = ty;

                    windowManager.updateViewLayout(v, params);
                    // The flag reflects only the latest move, so a final move of zero length sets
                    // it back to false and lets the tap register as a click.
                    isMoved = Math.abs(dx) > 0 || Math.abs(dy) > 0;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                // Other actions, such as cancel, return false and are left to the view's own
                // handling.
                default:
                    return false;
            }
            return isMoved;
        }
    }

    /**
     * Clears isShow so createView may add the button again; isShowedPanel stays true.
     */
    public static void closePanel() {
        if (windowManager != null) {
            windowManager.removeView(root);
            root = null;
            isShow = false;
        }
    }


    /**
     * Posted to the main thread because it edits the top activity's view tree. The #99000000
     * background is black at alpha 0x99, about 60% opaque, and it fills the content view.
     */
    public static void showLoadingView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = JDTestHelperDelegate.getTopActivity();
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                loadingContainer = activity.findViewById(android.R.id.content);

                loadingView = new FrameLayout(activity);
                loadingView.setBackgroundColor(Color.parseColor("#99000000"));
                ProgressBar progressBar = new ProgressBar(activity);
                FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, 50), DensityUtil.dip2px(activity, 50));
                progressParams.gravity = Gravity.CENTER;
                loadingView.addView(progressBar, progressParams);
                TextView tv = new TextView(activity);
                tv.setText(R.string.mobile_log_handle_loading_tip);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER;
                // With centre gravity, the top margin moves the text 60dp down from centre, below
                // the 50dp spinner.
                tvParams.topMargin = DensityUtil.dip2px(activity, 60);
                loadingView.addView(tv, tvParams);

                loadingContainer.addView(loadingView, layoutParams);
            }
        });
    }

    /**
     * The null check makes a second call, or a call before showLoadingView, do nothing.
     */
    public static void dismissLoadingView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loadingContainer != null) {
                    loadingContainer.removeView(loadingView);
                    loadingView = null;
                    loadingContainer = null;
                }
            }
        });
    }
}
