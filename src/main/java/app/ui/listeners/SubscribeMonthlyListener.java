/*
 * On a tap, starts the billing purchase flow for the monthly SKU with request code 10001 and an
 * empty extra string, reporting to the activity's purchaseFinishedListener, then dismisses the
 * plan dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class SubscribeMonthlyListener implements View.OnClickListener {
	public final MainActivity activity;
	public final AlertDialog dialog;

	public SubscribeMonthlyListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String SKU = "walkie_talkie_lite_subscription1";
		activity.billingHelper.launchPurchaseFlow(activity, SKU, 10001, activity.purchaseFinishedListener, "");
		dialog.dismiss();
	}
}
