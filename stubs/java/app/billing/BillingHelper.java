/*
 * Purchases always fail at once, without any store.
 */
package app.billing;

import android.app.Activity;

/**
 * Stand-in for the store's in-app billing helper (stubs/). No store is reached and nothing is
 * sold: every purchase flow answers unpaid.
 */
public class BillingHelper {
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean success, String sku);
    }

    public BillingHelper(Activity activity) {
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        listener.onPurchaseFinished(false, sku);
    }
}
