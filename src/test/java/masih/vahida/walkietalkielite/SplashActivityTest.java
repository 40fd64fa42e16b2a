/*
 * Robolectric tests of the splash screen's flow: a first launch shows the policy and asks
 * permissions before opening the main screen, later launches skip the policy, denying the policy
 * or a permission ends in an error dialog, leaving early stops the spinner, and a subscriber skips
 * the ad. Each test starts from fresh AppPrefs, and launch runs the focus delay and the ad stub's
 * posted load so the assertions see the settled state.
 */
package masih.vahida.walkietalkielite;

import static masih.vahida.walkietalkielite.RelayHelper.exitStatusOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;


import app.shared.common.prefs.AppPrefs;

import java.time.Duration;

import masih.vahida.walkietalkielite.Main.MainActivity;
import masih.vahida.walkietalkielite.Splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: the first test checks that the second permission the splash requested is
     * RECORD_AUDIO.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"};
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Dropping the cached instance makes getInstance build one for this test's application, so
        // preferences written by an earlier test are not seen.
        AppPrefs.instance = null;
        prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).sharedPreferences;
    }

    /** Starts the splash screen and lets its 2 s focus delay and the ad stand-in run. */
    static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        // Three seconds covers the 2 s delay, and idling also runs the ad stub's posted load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    static void assertOpensMain(SplashActivity splash) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsPolicyAsksPermissionsAndOpensMain() {
        SplashActivity splash = launch();
        assertTrue(splash.interstitialAd.isLoaded());
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) policy.findViewById(R.id.Privacy_Policy_Text)).getText().toString().contains("relay server"));
        policy.findViewById(R.id.Privacy_Policy_Accept_Button).performClick();
        assertEquals(PERMISSIONS[1], shadowOf(splash).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // 0 is PackageManager.PERMISSION_GRANTED for both entries.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[] {0, 0});
        assertOpensMain(splash);
        // MEM2 becomes 1 once the first launch completes; the second launch shows no new dialog,
        // so the latest one is still the accepted policy.
        assertEquals(1, prefs.getInt("MEM2", 0));

        SplashActivity second = launch();
        assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());
        assertOpensMain(second);
    }

    @Test
    public void deniedPolicyEndsTheProcess() {
        SplashActivity splash = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Privacy_Policy_Deny_Button).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.POLICY_ERROR), shadowOf(error).getMessage());
        // Both the positive button and cancelling lead to System.exit(1); idling runs any exit
        // posted to the UI thread.
        assertEquals(1, exitStatusOf(() -> {
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertEquals(1, exitStatusOf(() -> {
            error.cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void deniedPermissionsShowErrorWhoseExitAndCancelCloseSplash() {
        // With MEM2 at 1, as after a completed first launch, no policy is answered before the
        // permission results.
        prefs.edit().putInt("MEM2", 1).commit();
        SplashActivity splash = launch();
        // -1 is PERMISSION_DENIED; a single denial is enough for the error.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[] {0, -1});
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.PERMISSION_ERROR), shadowOf(error).getMessage());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Robolectric doesn't destroy a finished activity; its spinner left running stalls the next launch.
        splash.spinTimer.cancel();

        SplashActivity other = launch();
        // Here both are denied and the dialog is cancelled instead of clicked; this too finishes
        // the splash.
        other.onRequestPermissionsResult(0, PERMISSIONS, new int[] {-1, -1});
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void leavingDuringTheSpinnerStopsItsTimersAndFlow() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onWindowFocusChanged(true);
        // Destroying right after focus, before the 2 s delay, must stop the spinner and its flow:
        // the angle stays fixed and no dialog appears over 20 s.
        controller.pause().stop().destroy();
        float angle = splash.rotationAngle;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(angle, splash.rotationAngle, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void subscriberSkipsTheAd() {
        // MEM1 true marks a subscriber and permissions are granted beforehand, so the splash goes
        // straight to the main screen without loading an ad.
        prefs.edit().putBoolean("MEM1", true).putInt("MEM2", 1).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch();
        // loadAd was never called, so the stub's request stays null.
        assertNull(splash.interstitialAd.request);
        assertFalse(splash.interstitialAd.isLoaded());
        assertOpensMain(splash);
    }
}
