package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's billing service (Google Play Billing). No store is here, so
 * nothing is ever paid: every purchase answers unpaid. Only a test's own call to
 * setPaidForTest(true) makes it report a purchase, with a receipt made from the order it was given.
 * Answers arrive on the main thread, after the call returns, as a store's would.
 */
public final class StoreBilling {

    public interface PurchaseListener {
        void onPurchased(String receipt);

        void onUnpaid(String reason);
    }

    private static boolean paidForTest;

    private StoreBilling() {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void launchPurchase(Activity activity, final String productId, final String orderId, final PurchaseListener listener) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onUnpaid("not paid: " + productId);
                    return;
                }
                try {
                    JSONObject receipt = new JSONObject();
                    receipt.put("orderId", orderId);
                    receipt.put("productId", productId);
                    receipt.put("purchaseTime", System.currentTimeMillis());
                    listener.onPurchased(receipt.toString());
                } catch (JSONException e) {
                    listener.onUnpaid(e.toString());
                }
            }
        });
    }
}
