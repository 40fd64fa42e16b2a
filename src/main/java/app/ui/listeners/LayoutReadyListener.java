/*
 * Waits for the first global layout pass of the main layout, then measures it and scales the
 * radio's controls to fit. It builds a new ScreenScaler from the measured width and height, gives
 * it the parent layout as the container to resize, and calls layoutControls with the activity's
 * views.
 */
package app.ui.listeners;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.ui.scale.ScreenScaler;
import masih.vahida.walkietalkielite.Main.MainActivity;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final MainActivity activity;

	public LayoutReadyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Unregistered first, because global layout fires again whenever the tree changes,
		// including after layoutControls resets the views' layout params.
		activity.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		int width = activity.mainLayout.getWidth();
		int height = activity.mainLayout.getHeight();

		synchronized (ScreenScaler.class) {
			ScreenScaler.instance = new ScreenScaler(activity, width, height);
		}
		ScreenScaler scaler = ScreenScaler.getInstance();
		RelativeLayout parentLayout = activity.parentLayout;
		synchronized (scaler) {
			// The container must be set before layoutControls runs, since that method resizes it
			// first.
			scaler.container = parentLayout;
		}
		try {
			ScreenScaler.getInstance().layoutControls(
					activity.channelUpButton,
					activity.channelDownButton,
					activity.volumeUpButton,
					activity.volumeDownButton,
					activity.menuButton,
					activity.scanButton,
					activity.pttButton,
					activity.channelDisplay,
					activity.frequencyText,
					activity.statusText,
					activity.onlineUsersText,
					activity.mainScreen,
					MainActivity.powerToggle,
					MainActivity.cameraToggle,
					activity.talkerStatusText,
					activity.audioLevelView,
					activity.audioLevelText,
					activity.volumeLevelView,
					activity.volumeLevelText,
					MainActivity.userVideoView,
					MainActivity.videoExitButton
			);
		} catch (Exception e) {
		}
	}
}
