/*
 * Shows the hint label of HideOnTapD.instance if it exists and is hidden, then posts a HideTaskD
 * for it after the PTT penalty delay.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import app.ui.HideOnTapD;
import app.ui.HideTaskD;
import masih.vahida.walkietalkielite.Main.MainActivity;

public final class ShowHintDelayedRunnable implements Runnable {
	public void run() {
		if(HideOnTapD.instance.label != null && HideOnTapD.instance.label.getVisibility() != View.VISIBLE) {
			HideOnTapD.instance.label.setVisibility(View.VISIBLE);

			// With a penalty of 3 the delay is 3000 ms; a label that is already visible posts no
			// further hide task.
			Handler handler = new Handler();
			Runnable runnable = new HideTaskD(HideOnTapD.instance);
			// The hint stays visible for the PTT penalty time, given in seconds.
			handler.postDelayed(runnable, MainActivity.pttPunishment * 1000);
		}
	}
}
