/*
 * Finishes the splash activity whenever the permission-error dialog is cancelled, by back press or
 * an outside tap, so leaving it that way also exits.
 */
package app.shared.common.splash;

import android.content.DialogInterface;

import masih.vahida.walkietalkielite.Splash.SplashActivity;

/**
 * Cancelling the permission-error dialog closes the splash screen too.
 */
public class PermissionErrorCancelListener implements DialogInterface.OnCancelListener {
	public final SplashActivity activity;

	public PermissionErrorCancelListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
