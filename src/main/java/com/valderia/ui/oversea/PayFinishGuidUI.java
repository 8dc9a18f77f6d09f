/*
 * Shows the post-purchase guide in a layout that each subclass supplies through getLayout; the
 * layout must contain tv_title, tv_content and btn_confirm. A new call closes any guide still
 * showing, which fires that guide's dismiss listener first.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.ellelor.sdk.purchase.PaymentGuideInfo;

/**
 * The guide shown after a purchase: the title and content the server gave, and a confirm that
 * closes it. Closing calls the message's dismiss listener.
 */
public abstract class PayFinishGuidUI extends BaseViewHolder {

    private AlertDialog dialog;

    public PayFinishGuidUI(BaseView baseView) {
        super(baseView);
    }

    /**
     * Called on every show, and the views are looked up by id in the result, so a layout without
     * those ids fails when setText or setOnClickListener is called.
     */
    public abstract View getLayout();

    public void showPayFinishGuidUI(final ShowPaymentGuidUIInfo info) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View layout = getLayout();
        PaymentGuideInfo guide = info.getPaymentGuideInfo();
        ((TextView) layout.findViewById(R.id.tv_title)).setText(guide.getTitle());
        ((TextView) layout.findViewById(R.id.tv_content)).setText(guide.getContent());
        // Reads the dialog field when tapped, after the assignment below.
        layout.findViewById(R.id.btn_confirm).setOnClickListener(v -> dialog.dismiss());
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
        dialog.setOnDismissListener(d -> {
            if (info.getDismissListener() != null) {
                // Always passes "", because the guide has no result to report.
                info.getDismissListener().onDismiss("");
            }
        });
    }
}
