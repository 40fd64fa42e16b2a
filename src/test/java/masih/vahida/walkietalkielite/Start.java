/*
 * Runs one full first launch against the local relay: accepts the policy, grants whatever the
 * splash requested, then builds the main screen from the intent the splash started and waits until
 * it is connected and shows the online users. It prints each visible TextView child of the main
 * layout by resource name and draws the whole window into a PNG.
 */
package masih.vahida.walkietalkielite;

import static masih.vahida.walkietalkielite.RelayHelper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import masih.vahida.walkietalkielite.Main.MainActivity;
import masih.vahida.walkietalkielite.Splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start on the Robolectric host (README): a first launch from the splash screen to
 * the main screen, connected to the relay. Prints what the main screen shows and saves a picture of
 * it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Start {
    @Test
    public void start() throws Exception {
        // The main screen connects to the relay, so one must be listening before it is built.
        RelayHelper.ensureRelay();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Splash: privacy policy shown and accepted");
        policy.findViewById(R.id.Privacy_Policy_Accept_Button).performClick();
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("Splash: permissions asked and granted: " + String.join(", ", permissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        splash.onRequestPermissionsResult(0, permissions, new int[] {0, 0});

        // Robolectric only records the started intent, so MainActivity is built from it here to
        // receive what the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Connection alone is not enough: the online-users text fills in only after connecting.
        waitFor(() -> main.relay.connected() && main.onlineUsersText.getText().length() > 0);
        System.out.println("Main screen, connected to " + main.getString(R.string.SERVER_URL) + ":");
        for (int i = 0; i < main.parentLayout.getChildCount(); i++) {
            View view = main.parentLayout.getChildAt(i);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                // getResourceEntryName needs each printed view to have a resource id.
                System.out.println("  " + main.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
            }
        }
        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels, at the size set by the
        // w411dp-h891dp qualifier.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, since FileOutputStream does not create it; the
        // quality value is ignored for PNG.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: target/main-screen.png");
    }
}
