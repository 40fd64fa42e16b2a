/*
 * Starts the Node relay once per JVM, opens socket.io clients against it, pumps the Robolectric
 * main looper until a condition holds, and turns System.exit into a catchable exception.
 * otherPhone relies on waitFor to block until its socket reports connected.
 */
package masih.vahida.walkietalkielite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the relay stub on port 3000, a second phone on it, waiting on the UI thread and
 * trapping System.exit.
 */
public final class RelayHelper {
    private RelayHelper() {
    }

    /** Starts stubs/relay on port 3000 unless a relay already listens there. */
    public static synchronized void ensureRelay() throws Exception {
        // A successful connect means a relay is already listening, so nothing is started;
        // synchronized keeps two callers from both starting one.
        try (java.net.Socket probe = new java.net.Socket("localhost", 3000)) {
            return;
        } catch (java.io.IOException notRunning) {
            Process relay = new ProcessBuilder("node", "relay.js").directory(new File("stubs/relay"))
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(relay::destroy));
            // Blocks until the relay prints its first line (errors merged in), taken as the sign
            // it is ready; there is no timeout here.
            new BufferedReader(new InputStreamReader(relay.getInputStream())).readLine();
        }
    }

    /** Another phone, connected to the relay. */
    public static Socket otherPhone() throws Exception {
        Socket phone = IO.socket("http://localhost:3000");
        phone.connect();
        waitFor(phone::connected);
        return phone;
    }

    /** Runs the UI thread's queue until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s limit; idling first runs queued UI tasks so
        // the check sees their effects.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /**
     * Thrown from checkExit to stop System.exit and carry its status back to exitStatusOf.
     */
    static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Runs the action and returns the status it passed to System.exit; fails if it never exits. */
    @SuppressWarnings("removal")
    public static int exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other action, including restoring the previous
            // manager in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
        } catch (Throwable thrown) {
            // The trap may arrive wrapped in other exceptions, so the whole cause chain is
            // searched; anything else is rethrown.
            for (Throwable cause = thrown; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitTrapped) {
                    return ((ExitTrapped) cause).status;
                }
            }
            throw thrown;
        } finally {
            System.setSecurityManager(previous);
        }
        throw new AssertionError("System.exit was not called");
    }
}
