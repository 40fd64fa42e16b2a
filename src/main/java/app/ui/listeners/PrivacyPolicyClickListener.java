/*
 * On a tap, stores 0 under MEM2 in the app's shared preferences, then shows a policy notice. Both
 * its OK button and cancelling it end the process with exit status 1. The caller's messages array
 * receives the three strings used, so it needs at least three slots.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import app.shared.common.prefs.AppPrefs;
import masih.vahida.walkietalkielite.Main.MainActivity;
import masih.vahida.walkietalkielite.R;

public class PrivacyPolicyClickListener implements View.OnClickListener {
	public final String messages[];
	public final MainActivity activity;

	public PrivacyPolicyClickListener(MainActivity activity, String[] messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = AppPrefs.getInstance(activity).sharedPreferences.edit();
		editor.putInt("MEM2", 0);
		// commit writes synchronously, so the value is saved before the process can exit from the
		// dialog.
		editor.commit();
		// Slots 0, 1 and 2 get the title, button text and body, overwriting whatever the caller
		// put there.
		messages[0] = activity.getString(R.string.PRIVACY_POLICY);
		messages[1] = activity.getString(R.string.OK);
		messages[2] = activity.getString(R.string.POLICY_ERROR);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(messages[0]);
		builder.setMessage(messages[2]);
		// Confirming or cancelling the dialog closes the app.
		builder.setPositiveButton(messages[1], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.exit(1);
			}
		});
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				System.exit(1);
			}
		};
		builder.setOnCancelListener(cancelListener);
		builder.show();
	}
}
