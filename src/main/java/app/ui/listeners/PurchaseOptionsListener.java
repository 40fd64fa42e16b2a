/*
 * Handles a dialog button by opening a second dialog that lists three subscription plans, each as
 * a button and a text row. Both views in a row get a listener that starts the purchase for that
 * row's plan and then closes this new dialog. The dialog and button index passed in are not used.
 * Strings are read from resources into a local array before the views are filled.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import masih.vahida.walkietalkielite.Main.MainActivity;
import masih.vahida.walkietalkielite.R;

public class PurchaseOptionsListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;

	public PurchaseOptionsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String[] messages = new String[10];
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View contentView = activity.getLayoutInflater().inflate(R.layout.activity_purchase_options, null);
		builder.setView(contentView);

		messages[0] = activity.getString(R.string.SUBSCRIPTION_PLANS);
		messages[1] = activity.getString(R.string.MONTHLY_PLAN_DESCRIPTION);
		messages[2] = activity.getString(R.string.SIX_MONTHS_PLAN_DESCRIPTION);
		messages[3] = activity.getString(R.string.YEARLY_PLAN_DESCRIPTION);

		builder.setTitle(messages[0]);
		// The rows are looked up from contentView after show, which works because the dialog holds
		// that same view.
		final AlertDialog dialog1 = builder.create();
		dialog1.show();

		Button goOneButton = contentView.findViewById(R.id.purchase_icon1);
		Button goTwoButton = contentView.findViewById(R.id.purchase_icon2);
		Button goThreeButton = contentView.findViewById(R.id.purchase_icon3);

		TextView goOneTextView = contentView.findViewById(R.id.purchase_txt1);
		TextView goTwoTextView = contentView.findViewById(R.id.purchase_txt2);
		TextView goThreeTextView = contentView.findViewById(R.id.purchase_txt3);

		goOneTextView.setText(messages[1]);
		goTwoTextView.setText(messages[2]);
		goThreeTextView.setText(messages[3]);


		// Row one is the monthly plan, row two six months and row three yearly; each listener
		// dismisses dialog1 after launching the purchase.
		goOneButton.setOnClickListener(new SubscribeMonthlyListener(activity, dialog1));
		goOneTextView.setOnClickListener(new SubscribeMonthlyListenerTwo(activity, dialog1));

		goTwoButton.setOnClickListener(new SubscribeSixMonthsListener(activity, dialog1));
		goTwoTextView.setOnClickListener(new SubscribeSixMonthsListenerTwo(activity, dialog1));

		goThreeButton.setOnClickListener(new SubscribeYearlyListener(activity, dialog1));
		goThreeTextView.setOnClickListener(new SubscribeYearlyListenerTwo(activity, dialog1));
	}
}
