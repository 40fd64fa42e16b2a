/*
 * Runnable whose run does nothing; the constructor ignores the activity it is given.
 */
package app.ui.listeners;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class NoOpRunnable implements Runnable {//empty Runnable
	public NoOpRunnable(MainActivity activity) {
	}

	@Override
	public void run() {
	}
}
