/*
 * Finishes the splash activity when the permission-error dialog's button is pressed; which is
 * ignored, so any button this is attached to exits.
 */
package app.shared.common.splash;

import android.content.DialogInterface;

import masih.vahida.walkietalkielite.Splash.SplashActivity;

/**
 * The permission-error dialog's EXIT button: closes the splash screen.
 */
public class PermissionErrorExitListener implements DialogInterface.OnClickListener {
	public final SplashActivity activity;

	public PermissionErrorExitListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
