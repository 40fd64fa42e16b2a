/*
 * Set on the six-month plan's text row: starts the billing flow for the six-month SKU with request
 * code 10001, reporting to purchaseFinishedListener, then dismisses the plan dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class SubscribeSixMonthsListenerTwo implements View.OnClickListener {
	public final MainActivity activity;
	public final AlertDialog dialog;

	public SubscribeSixMonthsListenerTwo(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String SKU = "walkie_talkie_lite_subscription6";
		activity.billingHelper.launchPurchaseFlow(activity, SKU, 10001, activity.purchaseFinishedListener, "");
		dialog.dismiss();
	}
}
