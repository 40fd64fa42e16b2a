package app.ui.listeners;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class PollingThread extends Thread {
	public final MainActivity activity;

	public PollingThread(MainActivity activity) {
		this.activity = activity;
	}

	// Reports the PTT level every 50 ms for as long as sending is active.
	@Override
	public void run() {
		// An interrupt does not end the loop; only pttSending does.
		while (activity.pttSending) {
			activity.updatePttLevel(MainActivity.pttLevel);
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
