/*
 * Shows a V2 update or notice dialog whose content comes from an ApkUpdateInfoV2. showDialog
 * removes any dialog held in singleInstance, stores the new one and starts the build. initBaseView
 * fills the title and button text, wires the buttons by info type and adds the layout to the
 * window. For a content area tagged "woju" it then scales the content and places the close button,
 * contact button and stub after layout. Finally it inflates a WEBVIEW or IMGTEXT stub and fills
 * it. Analytics events are logged on show, confirm and close.
 */
package com.valderia.ui.chn;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.apkupdate.event_bus.OnUpdateUICreateListener;
import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;
import com.valderia.apkupdate.inner.ApkUpdateInfoV2;
import com.valderia.apkupdate.inner.BaseApkUpdateUI;
import com.valderia.apkupdate.inner.UpdateUI;
import com.valderia.apkupdate.view.MyScrollBar;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.R;
import com.ellelor.core.SimpleselectSDKCore;
import com.ellelor.sdk.customer.SimpleselectSDKCustomerManager;

import java.util.HashMap;

import androidx.core.content.ContextCompat;

/**
 * V2更新弹框样式
 */
public class ApkUpdateUIHelperV2 extends BaseApkUpdateUI implements UpdateUI {

    private static final String TAG = "ApkUpdateUIHelperV2";


    /**
     * Read from infoV2 on every build, which overrides any earlier setCancelAble. It sets the
     * close button to VISIBLE or INVISIBLE; INVISIBLE still keeps its space.
     */
    private boolean cancelAble;

    private ImageView btnClose;

    /**
     * Set true at the end of initBaseView and false in remove().
     */
    private boolean isShow;


    private ApkUpdateUIHelperV2() {
    }

    /**
     * Same replacement pattern as the first dialog: the old dialog is removed before the new one
     * is stored, and the listener is called after doShowDialog.
     */
    public static ApkUpdateUIHelperV2 showDialog(Context context, ApkUpdateInfoV2 infoV2, View.OnClickListener confirmAction,
                                                 View.OnClickListener cancelAction, OnUpdateUICreateListener listener) {
        ApkUpdateUIHelperV2 dialog = new ApkUpdateUIHelperV2();
        if (singleInstance != null) {
            singleInstance.remove();
        }
        singleInstance = dialog;
        dialog.doShowDialog(context, infoV2, confirmAction, cancelAction);
        if (listener != null) {
            listener.onCreate(dialog);
        }
        return dialog;
    }

    /**
     * 获取布局，子类重写
     *
     * @param context
     * @return
     */
    @Override
    public View getDialogLayout(Context context) {
        return ResourceUtil.getResourceView(context, "update_mobile_apkupdate_dialog_view", null);
    }

    @Override
    public void initBaseView(final Context context, final View dialogLayout) {
        LogUtil.d(TAG, "initBaseView---thread:" + Thread.currentThread().getName());
        btnClose = dialogLayout.findViewById(ResourceUtil.getResourceViewID(context, "btn_close"));
        final Button btnConfirm = dialogLayout.findViewById(ResourceUtil.getResourceViewID(context, "btn_update_now"));
        this.cancelAble = infoV2.getCancelable();
        TextView tv_title = dialogLayout.findViewById(ResourceUtil.getResourceViewID(context, "tv_title"));
        if (tv_title != null && !TextUtils.isEmpty(infoV2.getTitle())) {
            tv_title.setText(infoV2.getTitle());
        }
        final ImageView imgContactService = dialogLayout.findViewById(ResourceUtil.getResourceViewID(context, "img_contact_service"));
        if (imgContactService != null) {
            imgContactService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleselectSDKCustomerManager.launchCustomer(context);
                }
            });
        }
        String btnTitle = infoV2.getBtnTitle();
        if (!TextUtils.isEmpty(btnTitle)) {
            btnConfirm.setText(btnTitle);
        }
        // For "NORMAL" the confirm button only dismisses: it calls cancelAction if one is given,
        // removes the dialog and logs. Any other type passes confirmAction through and leaves the
        // dialog shown.
        if (infoV2.getType().equals("NORMAL")) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelAction != null) {
                        cancelAction.onClick(view);
                    }
                    remove();
                    JMData.onEvent("notice_click_confirm", null);
                }
            });
        } else {
            btnConfirm.setOnClickListener(confirmAction);
        }

        // With a null cancelAction the close button gets no listener, though it may still be
        // visible.
        if (cancelAction != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cancelAction.onClick(view);
                    remove();
                    // The close event carries the info type and the update method.
                    JMData.onEvent("notice_click_close", new HashMap<String, String>() {{
                        put("type", infoV2.getType());
                        put("method", infoV2.getUpdateInfo().getMethod());
                    }});
                }
            });
        }
        initBtn();
        wmManager.addView(dialogLayout, wmParams);


        SimpleselectSDKCore.getInstance().getGameId(context);

        final ViewGroup viewGroupContent = dialogLayout.findViewById(ResourceUtil.getResourceViewID(context, "layout_content"));

        // Only a content area tagged "woju" is resized; post defers the work until layout, when
        // real heights are known.
        if (viewGroupContent != null && "woju".equals(viewGroupContent.getTag())) {
            // 内容区域高于窗口时按比例缩小，再按内容高度定位关闭按钮、客服按钮和子布局
            viewGroupContent.post(new Runnable() {
                @Override
                public void run() {
                    int height = mView.getHeight();
                    int contentHeight = viewGroupContent.getHeight();
                    // Example: window 1000 px high and content 1200 px, so the content becomes
                    // 1000 px high and 1000 / 1.886 ≈ 530 px wide.
                    if (contentHeight > height) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewGroupContent.getLayoutParams();
                        layoutParams.height = height;
                        layoutParams.width = (int) (height * 1.0 / 1.886);
                        viewGroupContent.setLayoutParams(layoutParams);
                        contentHeight = height;
                    }
                    // With content height 1000 and 25 dp = 50 px, 190.9 − 50 = 140.9, truncated to
                    // a top margin of 140.
                    int closeHeight = (int) (contentHeight * 0.1909 - ViewUtils.dip2px(context, 25));
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnClose.getLayoutParams();
                    layoutParams.topMargin = closeHeight;
                    btnClose.setLayoutParams(layoutParams);

                    if (imgContactService != null) {
                        layoutParams = (ConstraintLayout.LayoutParams) imgContactService.getLayoutParams();
                        // With content height 1000 the top margin is 196.3, truncated to 196.
                        layoutParams.topMargin = (int) (contentHeight * 0.1963);
                        imgContactService.setLayoutParams(layoutParams);
                    }
                    ViewStub stubContainer = dialogLayout.findViewById(ResourceUtil.getResourceViewID(context, "stub_container"));
                    if (stubContainer != null) {
                        layoutParams = (ConstraintLayout.LayoutParams) stubContainer.getLayoutParams();
                        // With content height 1000 and 10 dp = 20 px, 234.4 + 20 = 254.4, giving
                        // 254.
                        layoutParams.topMargin = (int) (contentHeight * 0.2344 + ViewUtils.dip2px(context, 10));
                        stubContainer.setLayoutParams(layoutParams);
                    }
                    // In the tagged case the stub is inflated only after repositioning; otherwise
                    // it is inflated at once in the else branch.
                    checkDisplayMethod(dialogLayout);
                }
            });
        } else {
            checkDisplayMethod(dialogLayout);
        }
        // In the tagged case this runs before the posted resize and stub inflation.
        isShow = true;

        JMData.onEvent("notice_show", new HashMap<String, String>() {
            {
                put("module", infoV2.getDisplayModule());
                put("type", infoV2.getType());
                put("method", infoV2.getDisplayMethod());
            }
        });
    }

    /**
     * Selects the stub layout by display method; any value other than WEBVIEW or IMGTEXT keeps the
     * stub's own layout resource and skips the sub-view setup.
     */
    private void checkDisplayMethod(View dialogLayout) {
        ViewStub stubContainer = dialogLayout.findViewById(ResourceUtil.getResourceViewID(dialogLayout.getContext(), "stub_container"));
        String displayMethod = infoV2.getDisplayMethod();
        if (displayMethod.equals("WEBVIEW")) {
            stubContainer.setLayoutResource(R.layout.mobile_apkupdate_dialog_webview_stub);
        } else if (displayMethod.equals("IMGTEXT")) {
            stubContainer.setLayoutResource(R.layout.mobile_apkupdate_dialog_image_text_stub);
        }
        stubContainer.inflate();
        //初始化 inflate 的子view
        initDisplaySubView(dialogLayout, displayMethod);
    }

    /**
     * 初始化显示方式的 WebView/图文混排 布局中的子view
     */
    private void initDisplaySubView(View dialogLayout, String displayMethod) {
        if (displayMethod.equals("WEBVIEW")) {
            WebView webView = dialogLayout.findViewById(R.id.web_view);
            webView.setWebViewClient(new WebViewClient() {
            });
            webView.loadUrl(infoV2.getWebUrl());

        } else if (displayMethod.equals("IMGTEXT")) {
            final TextView tvContent = dialogLayout.findViewById(R.id.tv_content);
            // Turns literal backslash-n sequences from the info text into real line breaks, so
            // "a\nb" written with a backslash shows as two lines.
            tvContent.setText(infoV2.getContent().replace("\\n", "\n"));
            MyScrollBar myScrollBar = dialogLayout.findViewById(R.id.scroll_bar_track_bg);
            Drawable thumb = dialogLayout.getContext().getDrawable(ResourceUtil.getResourceDrawable(dialogLayout.getContext(), "update_mobile_scroll_bar_thumb"));
            myScrollBar.setThumbDrawable(thumb);
            Drawable track = ContextCompat.getDrawable(
                    dialogLayout.getContext(), R.color.scroll_bar_track_bg);
            myScrollBar.setTrackDrawable(track);
            myScrollBar.attachScrollView(dialogLayout.findViewById(R.id.ns_content_container));
            final UrlImageView urlImageView = dialogLayout.findViewById(R.id.iv_content);
            // A blank image URL hides the image with GONE, so it takes no space.
            if (StringUtil.isBlank(infoV2.getImageUrl())) {
                urlImageView.setVisibility(View.GONE);
            } else {
                urlImageView.setImageURL(infoV2.getImageUrl());
            }

        }
    }

    /**
     * 修正控件宽度
     */
    private void fixTextViewWidth(Context context, final TextView textView) {

        // Measures after layout so the text and paint are final. Width is text width plus 2 × 20
        // dp, at least 134 dp; at density 2, 100 px of text gives 180 px, raised to 268.
        textView.post(new Runnable() {
            @Override
            public void run() {
                String text = textView.getText().toString();
                Rect bounds = new Rect();
                Paint paint = textView.getPaint();
                paint.getTextBounds(text, 0, text.length(), bounds);
                int textWidth = bounds.width();
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                int minWidth = ViewUtils.dip2px(context, 134);
                int width = textWidth + ViewUtils.dip2px(context, 20) * 2;
                if (width < minWidth) {
                    width = minWidth;
                }

                layoutParams.width = width;

                textView.setLayoutParams(layoutParams);
                LogUtil.d(TAG, ApkUpdateInfoV2.class.getName() + "---getTextViewWidthByText:" + textWidth);
            }
        });
    }


    /**
     * Updates the close button's visibility at once if the layout is built; a later initBaseView
     * replaces the value from infoV2.
     */
    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
        initBtn();
    }

    @Override
    public void onRemove() {
        btnClose = null;
    }

    private void initBtn() {
        if (btnClose != null) {
            btnClose.setVisibility(cancelAble ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * 回调
     */
    @Override
    public void setUIDismissListener(final OnUpdateUIDismissListener listener) {
        if (listener != null) {
            this.setDismissListener(new OnDialogDismissListener() {

                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }

            });
        } else {
            this.setDismissListener(null);
        }
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void remove() {
        // Base removal runs first, and only then is the shown flag cleared.
        super.remove();
        isShow = false;
    }
}
