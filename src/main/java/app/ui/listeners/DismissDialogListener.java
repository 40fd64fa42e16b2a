/*
 * Closes the dialog it was built with when the view it is attached to is tapped; the activity
 * argument is neither stored nor used.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class DismissDialogListener implements View.OnClickListener {
	public final AlertDialog dialog;

	public DismissDialogListener(MainActivity activity, AlertDialog dialogPopup) {
		dialog = dialogPopup;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
