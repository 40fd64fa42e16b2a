/*
 * Shows the hint label of HideOnTapA.instance if it exists and is hidden, then posts HideTaskA for
 * it 1500 ms later; a visible label posts nothing.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import app.ui.HideOnTapA;
import app.ui.HideTaskA;

public final class ShowHintRunnable implements Runnable {
	public void run() {
		if (HideOnTapA.instance.label != null && HideOnTapA.instance.label.getVisibility() != View.VISIBLE) {
			HideOnTapA.instance.label.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			Runnable runnable = new HideTaskA(HideOnTapA.instance);
			handler.postDelayed(runnable, 1500);
		}
	}
}
