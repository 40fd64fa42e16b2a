/*
 * Shows the hint label of HideOnTapE.instance if it exists and is hidden, then posts HideTaskE for
 * it 2500 ms later; a visible label posts nothing.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import app.ui.HideOnTapE;
import app.ui.HideTaskE;

public final class ShowHintRunnableTwo implements Runnable {
	public void run() {
		if(HideOnTapE.instance.label != null && HideOnTapE.instance.label.getVisibility() != View.VISIBLE) {
			HideOnTapE.instance.label.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			Runnable runnable = new HideTaskE(HideOnTapE.instance);
			handler.postDelayed(runnable, 2500);
		}
	}
}
