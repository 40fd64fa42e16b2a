/*
 * Dialog cancel listener that does nothing when the dialog is cancelled; the constructor ignores
 * its activity argument.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class NoOpCancelListenerTwo implements DialogInterface.OnCancelListener {//empty OnCancelListener
	public NoOpCancelListenerTwo(MainActivity activity) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
