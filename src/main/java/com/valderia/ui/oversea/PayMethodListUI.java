/*
 * Builds the payment-method dialog from a ShowPayMethodListUIInfo: a title from the item details,
 * then one button per method in list order. A button first hands its method to the info's action
 * and then closes the dialog, so the dismiss listener runs after the selection.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.utils.ViewUtil;
import com.ellelor.sdk.event_bus.ShowPayMethodListUIInfo;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentItemDetails;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentMethods;

/**
 * The payment methods of an order, one button each. Choosing one hands it to the message's
 * action; the list then closes, and every close calls the message's dismiss listener.
 */
class PayMethodListUI extends BaseViewHolder {

    private AlertDialog dialog;

    PayMethodListUI(BaseView baseView) {
        super(baseView);
    }

    void show(final ShowPayMethodListUIInfo info) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View layout = View.inflate(getActivity(), R.layout.uicore_pay_method_list, null);
        SimpleselectSDKPaymentItemDetails details = info.getDetails();
        // Without details, the layout's own title text stays.
        if (details != null) {
            ((TextView) layout.findViewById(R.id.tv_title)).setText(details.getProductName() + "  " + details.getFormattedPrice());
        }
        LinearLayout methods = layout.findViewById(R.id.ll_methods);
        // The list is iterated directly, so it must not be null; an empty list adds no buttons.
        for (final SimpleselectSDKPaymentMethods method : info.getListSimpleselectSDKPaymentMethods()) {
            Button button = new Button(getActivity());
            button.setText(method.getName());
            button.setOnClickListener(new OnThrottleClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    // The action runs before dismiss, so anything that reacts to the close sees
                    // the method already chosen.
                    info.getAction().onSelectPaymentMethod(method);
                    dialog.dismiss();
                }
            });
            methods.addView(button);
        }
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog = ViewUtil.addDialog(layout, baseView.getTopActivity());
        // Reports "" both for a choice and for a close; a choice is reported only through the
        // action.
        dialog.setOnDismissListener(d -> {
            if (info.getDismissListener() != null) {
                info.getDismissListener().onDismiss("");
            }
        });
    }
}
