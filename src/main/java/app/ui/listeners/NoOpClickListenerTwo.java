/*
 * Dialog click listener that does nothing for any button or item; the constructor ignores its
 * activity argument.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class NoOpClickListenerTwo implements DialogInterface.OnClickListener {//empty OnClickListener
	public NoOpClickListenerTwo(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
