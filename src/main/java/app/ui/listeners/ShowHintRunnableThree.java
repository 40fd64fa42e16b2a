/*
 * Shows the hint label of HideOnTapB.instance if it exists and is hidden, then posts HideTaskB for
 * it 1500 ms later; a visible label posts nothing.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import app.ui.HideOnTapB;
import app.ui.HideTaskB;

public final class ShowHintRunnableThree implements Runnable {
	public void run() {
		if (HideOnTapB.instance.label != null && HideOnTapB.instance.label.getVisibility() != View.VISIBLE) {
			HideOnTapB.instance.label.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			Runnable runnable = new HideTaskB(HideOnTapB.instance);
			handler.postDelayed(runnable, 1500);
		}
	}
}
