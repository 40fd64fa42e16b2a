/*
 * Fits the radio's controls to the measured screen. The constructor stores the screen size in
 * static fields. layoutControls picks one uniform scale from that size, sizes the centred
 * container to the scaled design, and places each control through scaleView. The static instance
 * must be assigned before getInstance is called, and container must be set before layoutControls
 * runs.
 */
package app.ui.scale;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class ScreenScaler {
	/**
	 * Assigned from outside this class; getInstance throws IllegalStateException while it is still
	 * null.
	 */
	public static ScreenScaler instance;

	/**
	 * Static, so each new instance overwrites the size that every instance sees.
	 */
	public static int screenWidth ;
	public static int screenHeight;
	public RelativeLayout container;

	public ScreenScaler(MainActivity activity, int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static synchronized ScreenScaler getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call init() before getInstance()");
		}
		return instance;
	}

	public final int toPixels(double value) {
		// Rounds half up for non-negative values; for example, 183.6 becomes 184 and 162.4 becomes
		// 162.
		return (int) (value + 0.5);
	}

	// Values are given on a 1000 x 2096 reference layout and scaled to the real size.
	public final void scaleView(View view, double[] scale, float fBaseWidth, float fBaseHeight, float fBaseLeftMargin, float fBaseTopMargin) {
		float scaleX = (float) scale[0] / 1000.0F;
		float scaleY = (float) scale[1] / 2096.0F;

		// The view must already carry RelativeLayout.LayoutParams, as a child of a RelativeLayout
		// does; any other params make this cast throw.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (toPixels(fBaseWidth * scaleX));
		params.height = (toPixels(fBaseHeight * scaleY));
		params.setMargins(toPixels(fBaseLeftMargin * scaleX),
				toPixels(fBaseTopMargin * scaleY),
				-1, -1);

		view.setLayoutParams(params);
	}

	public void layoutControls(Button channelUpButton, Button channelDownButton, Button volumeUpButton, Button volumeDownButton, Button menuButton, Button scanButton, Button pttButton, TextView channelDisplay, TextView frequencyText, TextView statusText, TextView onlineUsersText, ImageView mainScreen, ToggleButton powerToggle, ToggleButton cameraToggle, TextView talkerStatusText, ImageView audioLevelView, TextView audioLevelText, ImageView volumeLevelView, TextView volumeLevelText, ImageView userVideoView, Button videoExitButton) {
		double scale = 0.0D;
		double scaleWidth = 0.0D;
		double scaleHeight = 0.0D;
		// Locks this instance, which LayoutReadyListener also locks when it sets container.
		synchronized (this) {
			scaleHeight = screenHeight / 2096.0D;
			scaleWidth = screenWidth / 1000.0D;
			// The smaller ratio wins so the whole design fits; for example, 1080 by 2400 gives
			// ratios of about 1.145 and 1.08, so scale is 1.08.
			scale = scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
			double neededWidth = 1000.0D * scale;
			double neededHeight = 2096.0D * scale;
			// Continuing the example, this is 1080 by 2263.68, which is truncated to 1080 by 2263
			// for the container; scaleView divides these back to 1.08 on each axis.
			double[] neededScale = new double[] { neededWidth, neededHeight };
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) neededScale[0], (int) neededScale[1]);
			// Centred, so spare width or height is split evenly on both sides.
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.setLayoutParams(params);

			// With scale 1.08, this button becomes 162 by 162 pixels with a left margin of 184 and
			// a top margin of 1004.
			scaleView(channelUpButton, neededScale, 150.0F, 150.0F, 170.0F, 930.0F);
			scaleView(channelDownButton, neededScale, 150.0F, 150.0F, 730.0F, 930.0F);
			scaleView(volumeUpButton, neededScale, 85.0F, 85.0F, 75.0F, 550.0F);
			scaleView(volumeDownButton, neededScale, 85.0F, 85.0F, 75.0F, 800.0F);
			scaleView(menuButton, neededScale, 80.0F, 80.0F, 810.0F, 380.0F);
			scaleView(scanButton, neededScale, 320.0F, 130.0F, 365.0F, 940.0F);
			scaleView(pttButton, neededScale, 700.0F, 700.0F, 175.0F, 1200.0F);
			scaleView(channelDisplay, neededScale, 500.0F, 300.0F, 200.0F, 550.0F);
			scaleView(frequencyText, neededScale, 200.0F, 100.0F, 675.0F, 700.0F);
			scaleView(statusText, neededScale, 600.0F, 150.0F, 240.0F, 545.0F);
			scaleView(onlineUsersText, neededScale, 200.0F, 150.0F, 760.0F, 545.0F);
			scaleView(mainScreen, neededScale, 700.0F, 380.0F, 175.0F, 510.0F);
			scaleView(powerToggle, neededScale, 110.0F, 110.0F, 165.0F, 370.0F);
			scaleView(cameraToggle, neededScale, 110.0F, 110.0F, 190.0F, 1080.0F);

			scaleView(talkerStatusText, neededScale, 800.0F, 150.0F, 125.0F, 375.0F);

			scaleView(audioLevelView, neededScale, 550.0F, 30.0F, 300.0F, 780.0F);
			scaleView(audioLevelText, neededScale, 100.0F, 30.0F, 245.0F, 780.0F);
			scaleView(volumeLevelView, neededScale, 550.0F, 30.0F, 300.0F, 815.0F);
			scaleView(volumeLevelText, neededScale, 100.0F, 30.0F, 245.0F, 815.0F);

			scaleView(userVideoView, neededScale, 950.0F, 1198.0F, 25.0F, 350.0F);
			scaleView(videoExitButton, neededScale, 80.0F, 80.0F, 900.0F, 250.0F);

		}
	}
}
