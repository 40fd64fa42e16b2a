package app.ui.listeners;

import android.view.View;

import b.b.c.i_2;
import masih.vahida.walkietalkielite.Main.MainActivity;

/**
 * Closes the given dialog on any click; the activity argument is not kept.
 */
public class DismissDialogListener implements View.OnClickListener {
	public final i_2 dialog;

	public DismissDialogListener(MainActivity activity, i_2 dialogPopup) {
		dialog = dialogPopup;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
