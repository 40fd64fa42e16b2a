/*
 * Endless stream of zero bytes: read never returns -1, so a reader never reaches end of stream.
 */
package app.ui.listeners;

import java.io.InputStream;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class ZeroInputStream extends InputStream {
	public ZeroInputStream(MainActivity activity) {
	}

	@Override
	public int read() {
		return 0;
	}
}
