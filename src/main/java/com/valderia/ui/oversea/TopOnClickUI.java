/*
 * Builds the logged-config popup from the bean that CmdLoggedConfig holds statically. A subclass
 * supplies the layout through getLayout, and that layout must contain every view looked up by id
 * here. showLoggedConfigView reads the bean, closes any popup it showed before, fills the layout
 * and shows it through ViewUtil.addDialog. It keeps the returned dialog in a field so that both
 * the button and the next call can close it.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.sdk.commond.task.CmdLoggedConfig;

/**
 * Shows the logged config the game fetched last (SimpleselectSDKCore.getLoggedConfig): its title,
 * and either its link in a web view or its image and text. The button closes it and, when the
 * link is not shown in the web view, opens the link.
 */
public abstract class TopOnClickUI extends BaseViewHolder {

    /**
     * The dialog from the last call that found a bean; null until then.
     */
    private AlertDialog dialog;

    public TopOnClickUI(BaseView baseView) {
        super(baseView);
    }

    public abstract View getLayout();

    public void showLoggedConfigView() {
        final CmdLoggedConfig.LoggedConfigBean bean = CmdLoggedConfig.getLoggedConfigBean();
        // Without a fetched config there is nothing to show, and any earlier popup is left as it
        // is.
        if (bean == null) {
            return;
        }
        // Only one popup at a time: a second call replaces the visible one instead of stacking
        // another on top.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View layout = getLayout();
        ((TextView) layout.findViewById(R.id.tv_title)).setText(bean.getTitle());
        final boolean hasLink = !TextUtils.isEmpty(bean.getLink());
        // The web view is used only when the bean asks for it and has a link; a web-view bean
        // without a link falls back to the text and optional image.
        if (bean.isWebview() && hasLink) {
            WebView webView = layout.findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(bean.getLink());
            layout.findViewById(R.id.tv_content).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.tv_content)).setText(bean.getContent());
            if (!TextUtils.isEmpty(bean.getImgLink())) {
                UrlImageView image = layout.findViewById(R.id.iv_image);
                image.setVisibility(View.VISIBLE);
                image.setImageURL(bean.getImgLink());
            }
        }
        Button button = layout.findViewById(R.id.btn_confirm);
        if (!TextUtils.isEmpty(bean.getBtn_txt())) {
            button.setText(bean.getBtn_txt());
        }
        // The listener reads the field when clicked, and by then it holds the dialog created
        // below, because a click can only happen after that dialog is shown.
        button.setOnClickListener(v -> {
            dialog.dismiss();
            // The link opens in a new activity only when the web view did not already show it.
            if (!bean.isWebview() && hasLink) {
                MyWebViewActivity.startActivityWithTitle(baseView.getTopActivity(), bean.getLink());
            }
        });
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
    }
}
