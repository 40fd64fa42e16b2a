/*
 * Drives MainActivity under Robolectric against the relay stub, with a second socket acting as
 * another phone. setUp waits until the activity is online, then queues every ptt, ptt-release and
 * ptt-video event the second phone hears; next and awaitRelease read that queue with a timeout.
 * Fake microphones set through ShadowAudioRecord feed the sender, and idling the main looper
 * replaces real waiting for hint and video timeouts. Statics such as channel and audioSampleRate
 * are reset in setUp or a finally block because they outlive each activity.
 */
package masih.vahida.walkietalkielite;

import static masih.vahida.walkietalkielite.RelayHelper.exitStatusOf;
import static masih.vahida.walkietalkielite.RelayHelper.otherPhone;
import static masih.vahida.walkietalkielite.RelayHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.audio.AudioPttSender;
import app.billing.BillingHelper;
import app.shared.common.prefs.AppPrefs;
import app.ui.HideOnTapA;
import app.ui.HideOnTapB;
import app.ui.HideOnTapC;
import app.ui.HideOnTapD;
import app.ui.HideOnTapE;
import app.ui.scale.ScreenScaler;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import masih.vahida.walkietalkielite.Main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The main screen and its menu, against the relay stub, with a second phone on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    Socket other;
    /**
     * ptt-release carries no arguments, so it is queued as a one-element array holding its name.
     */
    final BlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();

    /** A microphone giving a loud sample (0x3500, level 5) every fourth sample and quiet ones between. */
    static final ShadowAudioRecord.AudioRecordSource TALKING = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Each 16-bit sample is written little-endian: low byte 0, high byte 0x35 when i%8 is
            // 0, that is every fourth sample, else 0x01. Keeping every fourth sample from index 0
            // therefore keeps only the loud ones.
            for (int i = 0; i < size; i += 2) {
                data[offset + i] = 0;
                data[offset + i + 1] = (byte) (i % 8 == 0 ? 0x35 : 0x01);
            }
            try {
                // The 50 ms sleep paces reads like a real microphone; restoring the interrupt flag
                // keeps the sender's interrupt from being swallowed.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    };

    @Before
    public void setUp() throws Exception {
        RelayHelper.ensureRelay();
        // Dropped so the singleton is rebuilt from this test's application rather than an earlier
        // one.
        AppPrefs.instance = null;
        // Static, so a scan in an earlier test would leave another channel.
        MainActivity.channel = 1;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Both conditions are needed: connected turns true on the socket thread before the posted
        // ONLINE text lands.
        waitFor(() -> main.relay.connected() && text(main.statusText).equals("ONLINE"));
        other = otherPhone();
        for (String event : new String[] {"ptt", "ptt-release", "ptt-video"}) {
            other.on(event, args -> heard.add(event.equals("ptt-release") ? new Object[] {event} : args));
        }
    }

    @After
    public void tearDown() {
        other.disconnect();
        controller.pause().stop().destroy();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    void press(int action) {
        // obtain(downTime, eventTime, action, x, y, metaState): only the action matters to the ptt
        // handler.
        main.pttButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    Object[] next() throws InterruptedException {
        // Ten seconds without a relay event fails the test instead of hanging it.
        Object[] args = heard.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing heard from the relay", args);
        return args;
    }

    void awaitRelease() throws InterruptedException {
        // Discards audio and video frames until the release arrives.
        while (!next()[0].equals("ptt-release")) {
        }
    }

    static AlertDialog latestDialog() {
        // Idling runs posted work, so a dialog shown from a click exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void controlsArePlacedToTheMeasuredScreen() {
        // The design size is 1000 by 2096, scaled by the smaller ratio: a 1080 by 2220 layout
        // gives min(1.08, 1.0592) = 1.0592, a parent width of 1059 by truncation and a PTT width
        // of 741 after adding 0.5 to 741.4.
        double scale = Math.min(main.mainLayout.getWidth() / 1000.0, main.mainLayout.getHeight() / 2096.0);
        assertEquals(main.mainLayout.getWidth(), ScreenScaler.screenWidth);
        assertEquals((int) (1000 * scale), main.parentLayout.getLayoutParams().width);
        assertEquals((int) (700 * scale + 0.5), main.pttButton.getLayoutParams().width);
        assertEquals((int) (1200 * scale + 0.5), ((android.widget.RelativeLayout.LayoutParams) main.pttButton.getLayoutParams()).topMargin);
    }

    @Test
    public void pushToTalkSendsDownsampledAudioUntilReleased() throws Exception {
        ShadowAudioRecord.setSource(TALKING);
        press(MotionEvent.ACTION_DOWN);
        Object[] frame = next();
        assertEquals(MainActivity.phoneId, frame[0]);
        assertEquals(1, ((Number) frame[1]).intValue());
        byte[] samples = (byte[]) frame[2];
        // 44100 Hz down to 11025 keeps one sample in four, so a frame is a quarter of the record
        // buffer.
        assertEquals(main.sender.recordbuff.length / 4, samples.length);
        // The first two kept samples are 0x3500 little-endian, the loud ones, so the kept samples
        // sit at every fourth index from 0.
        assertArrayEquals(new byte[] {0, 0x35, 0, 0x35}, Arrays.copyOf(samples, 4));
        waitFor(() -> text(main.audioLevelText).equals("5"));

        Thread.sleep(120); // level reports queue up meanwhile; after the release they still show 0
        press(MotionEvent.ACTION_UP);
        awaitRelease();
        // The meter shows 0 and the send thread has ended after the interrupt.
        waitFor(() -> text(main.audioLevelText).equals("0") && main.sendThread.getState() == Thread.State.TERMINATED);
    }

    @Test
    public void anotherTalkerWhileSendingStopsTheSendWithBusyHint() throws Exception {
        ShadowAudioRecord.setSource(TALKING);
        press(MotionEvent.ACTION_DOWN);
        next();
        // Another talker on the same channel while this phone sends; the sender gives up with a
        // release and the busy hint D.
        other.emit("ptt", "friend", 1, new byte[4]);
        awaitRelease();
        waitFor(() -> HideOnTapD.instance.label.getVisibility() == View.VISIBLE);
        assertFalse(main.sender.recording);
        // The hint stays for pttPunishment seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MainActivity.pttPunishment));
        assertEquals(View.GONE, HideOnTapD.instance.label.getVisibility());
        // Ends the press so pttSending is cleared before tearDown.
        press(MotionEvent.ACTION_UP);
    }

    @Test
    public void failedRecorderReadStopsTheSendWithErrorHint() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // A negative read count on every call.
                return -3;
            }
        });
        press(MotionEvent.ACTION_DOWN);
        // A sender that never sent any audio still emits ptt-release when its read fails.
        awaitRelease();
        waitFor(() -> HideOnTapE.instance.label.getVisibility() == View.VISIBLE
                && main.sendThread.getState() == Thread.State.TERMINATED);
        press(MotionEvent.ACTION_UP);
    }

    @Test
    public void senderKeepsInItsFrameAtOtherRatesAndReleasesAfterAFault() throws Exception {
        // At 5512 Hz the step is 16 bytes, which Robolectric's 88200-byte record buffer isn't a
        // multiple of. The second read fails.
        MainActivity.audioSampleRate = 5512;
        try {
            // Built after the rate change so it runs at 5512 Hz, and started by hand the way
            // pttDown does it.
            AudioPttSender sender = new AudioPttSender(main, main.relay);
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                int reads;

                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    if (reads++ > 0) {
                        throw new IllegalStateException("microphone lost");
                    }
                    return TALKING.readInByteArray(data, offset, size, blocking);
                }
            });
            sender.recording = true;
            sender.thread = new Thread(sender);
            sender.thread.start();
            // 44100/5512 keeps one sample in eight, a 16-byte step, so a frame is buffer/8 bytes:
            // 88200/8 = 11025.
            assertEquals(sender.recordbuff.length / 8, ((byte[]) next()[2]).length);
            awaitRelease();
            // After the thrown read the recorder is stopped, and the release was still sent.
            assertEquals(AudioRecord.RECORDSTATE_STOPPED, sender.recorder.getRecordingState());
        } finally {
            // Restored because the field is static and the other tests expect 11025.
            MainActivity.audioSampleRate = 11025;
        }
    }

    @Test
    public void hearsTalkersOnItsOwnChannelOnly() throws Exception {
        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Collects every buffer written to any AudioTrack.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, bytes, format) -> played.add(bytes);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            other.emit("ptt", "friend", 1, new byte[] {1, 2, 3, 4});
            waitFor(() -> text(main.talkerStatusText).equals("friend"));
            assertArrayEquals(new byte[] {1, 2, 3, 4}, played.get(0));

            // The channel-2 packet goes before the release, so once the talker text clears both
            // have been handled, as long as the relay keeps their order.
            other.emit("ptt", "stranger", 2, new byte[] {5, 6});
            other.emit("ptt-release");
            waitFor(() -> text(main.talkerStatusText).isEmpty());
            // A single write means the channel-2 audio never reached the track.
            assertEquals(1, played.size());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void cameraFramesAreSentAndShownAndOthersFramesShowUntilRelease() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front camera at index 0 so startCamera's search finds it.
        ShadowCamera.addCameraInfo(0, front);
        MainActivity.cameraToggle.setChecked(true);
        for (int i = 0; i < 3; i++) {
            // 176*144*3/2 is one 176 by 144 NV21 frame at 1.5 bytes per pixel.
            shadowOf(main.cameraPreview.camera).invokePreviewCallback(new byte[176 * 144 * 3 / 2]);
        }
        Object[] sent = next();
        assertEquals(MainActivity.phoneId, sent[0]);
        byte[] jpeg = (byte[]) sent[2];
        // FF D8 starts every JPEG, so the sent frame was encoded.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        assertEquals(View.VISIBLE, MainActivity.userVideoView.getVisibility());
        // A second of main-looper time hides this phone's own preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, MainActivity.userVideoView.getVisibility());
        MainActivity.cameraToggle.setChecked(false);
        // stopCamera clears the camera field.
        assertEquals(null, main.cameraPreview.camera);

        // Another phone's frame shows the view and its exit button; clicking exit hides the view.
        other.emit("ptt-video", "friend", 1, jpeg);
        waitFor(() -> MainActivity.videoExitButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.userVideoView.getVisibility());
        MainActivity.videoExitButton.performClick();
        assertEquals(View.GONE, MainActivity.userVideoView.getVisibility());

        // A frame shown again is hidden by the release alone.
        other.emit("ptt-video", "friend", 1, jpeg);
        waitFor(() -> MainActivity.userVideoView.getVisibility() == View.VISIBLE);
        other.emit("ptt-release");
        waitFor(() -> MainActivity.userVideoView.getVisibility() == View.GONE);
    }

    @Test
    public void channelsWrapWithTheirFrequencyAndScanStopsOnTheFirstHeard() throws Exception {
        // From 1, down wraps to 16; two ups then wrap to 1 and reach 2.
        main.channelDownButton.performClick();
        assertEquals("16", text(main.channelDisplay));
        assertEquals("446.19375 MHz", text(main.frequencyText));
        main.channelUpButton.performClick();
        main.channelUpButton.performClick();
        assertEquals("2", text(main.channelDisplay));
        assertEquals("446.01875 MHz", text(main.frequencyText));

        main.scanButton.performClick();
        // Scanning from channel 2, a packet on 7 moves the radio there and ends the scan.
        other.emit("ptt", "friend", 7, new byte[2]);
        waitFor(() -> text(main.channelDisplay).equals("7"));
        assertEquals(7, MainActivity.channel);
        assertFalse(main.scanning);
    }

    @Test
    public void volumeButtonsStepTheMusicStream() {
        // Stream 3 is the music stream that the buttons change.
        int max = main.audioManager.getStreamMaxVolume(3);
        int volume = max / 2;
        // Robolectric's audio service starts muted and raises no muted stream.
        main.audioManager.setStreamVolume(3, volume, 0);
        // With a maximum of 15: volume 7, up to 8 shows 80/15 = 5, and two downs to 6 show 60/15 =
        // 4.
        main.volumeUpButton.performClick();
        assertEquals(volume + 1, main.audioManager.getStreamVolume(3));
        assertEquals(String.valueOf((volume + 1) * 10 / max), text(main.volumeLevelText));
        main.volumeDownButton.performClick();
        main.volumeDownButton.performClick();
        assertEquals(String.valueOf((volume - 1) * 10 / max), text(main.volumeLevelText));
    }

    @Test
    public void powerToggleDisconnectsAndReconnectsAndShowsWhoIsOnline() throws Exception {
        AtomicReference<Object> online = new AtomicReference<>();
        // The count the other phone receives must match what this phone shows after reconnecting.
        other.on("online", args -> online.set(args[0]));
        MainActivity.powerToggle.setChecked(false);
        waitFor(() -> text(main.statusText).equals("OFFLINE") && !main.relay.connected());
        MainActivity.powerToggle.setChecked(true);
        waitFor(() -> text(main.statusText).equals("ONLINE") && text(main.onlineUsersText).equals(String.valueOf(online.get())));
    }

    @Test
    public void hintsShowWhenTalkIsRefusedAndStartHintGoes() throws Exception {
        assertEquals(View.VISIBLE, HideOnTapC.instance.label.getVisibility());
        // Three seconds of main-looper time run the delayed hide of the start hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, HideOnTapC.instance.label.getVisibility());
        // performClick returns true only if a click listener ran, so the app-name label has one.
        assertTrue(main.findViewById(R.id.appNameLabel).performClick());

        MainActivity.powerToggle.setChecked(false);
        // With power off, the press is refused with hint A and the release returns early.
        press(MotionEvent.ACTION_DOWN);
        press(MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, HideOnTapA.instance.label.getVisibility());
        // Hint A hides itself within 1.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, HideOnTapA.instance.label.getVisibility());

        MainActivity.powerToggle.setChecked(true);
        // Dropping the relay directly leaves the toggle on, so the no-connection hint B shows and
        // no send starts.
        main.relay.disconnect();
        waitFor(() -> !main.relay.connected());
        press(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, HideOnTapB.instance.label.getVisibility());
        assertFalse(main.pttSending);
    }

    /**
     * Opens the menu, presses one of its buttons and returns the dialog that opens next.
     */
    AlertDialog openMenuItem(int button) {
        main.menuButton.performClick();
        latestDialog().getButton(button).performClick();
        return latestDialog();
    }

    @Test
    public void menuPolicyAcceptCloses_DenyResetsAndEndsTheProcess() {
        SharedPreferences prefs = AppPrefs.getInstance(main).sharedPreferences;
        // MEM2 starts at 1 so that the deny path's reset to 0 can be seen.
        prefs.edit().putInt("MEM2", 1).commit();
        AlertDialog policy = openMenuItem(DialogInterface.BUTTON_NEUTRAL);
        // The policy text comes from the raw resource, not the layout.
        assertTrue(text((TextView) policy.findViewById(R.id.Privacy_Policy_Text)).contains("relay server"));
        policy.findViewById(R.id.Privacy_Policy_Accept_Button).performClick();
        assertFalse(policy.isShowing());

        // Deny resets MEM2 to 0 and shows the POLICY_ERROR dialog, whose positive button ends the
        // process with status 1.
        openMenuItem(DialogInterface.BUTTON_NEUTRAL).findViewById(R.id.Privacy_Policy_Deny_Button).performClick();
        assertEquals(0, prefs.getInt("MEM2", 1));
        AlertDialog exit = latestDialog();
        assertEquals(main.getString(R.string.POLICY_ERROR), shadowOf(exit).getMessage());
        assertEquals(1, exitStatusOf(() -> {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void eachPlanStartsItsSkuAndStaysUnpaid() {
        List<String> skus = new ArrayList<>();
        BillingHelper.OnPurchaseFinishedListener app = main.purchaseFinishedListener;
        // Wraps the field so each finished purchase is recorded and still reaches the app's
        // listener.
        main.purchaseFinishedListener = (success, sku) -> {
            skus.add(success ? "paid" : sku);
            app.onPurchaseFinished(success, sku);
        };
        // Both the icon and the text of each of the three plans start a purchase.
        int[] choices = {R.id.purchase_icon1, R.id.purchase_txt1, R.id.purchase_icon2, R.id.purchase_txt2,
            R.id.purchase_icon3, R.id.purchase_txt3};
        for (int choice : choices) {
            AlertDialog plans = openMenuItem(DialogInterface.BUTTON_POSITIVE);
            assertEquals(main.getString(R.string.SIX_MONTHS_PLAN_DESCRIPTION), text((TextView) plans.findViewById(R.id.purchase_txt2)));
            plans.findViewById(choice).performClick();
            assertFalse(plans.isShowing());
        }
        String sku = "walkie_talkie_lite_subscription";
        // The plans map to the 1, 6 and 12 month SKUs, and no purchase succeeds here.
        assertEquals(Arrays.asList(sku + 1, sku + 1, sku + 6, sku + 6, sku + 12, sku + 12), skus);
        SharedPreferences prefs = AppPrefs.getInstance(main).sharedPreferences;
        assertFalse(prefs.getBoolean("MEM1", false));
        // Only a call with success true stores MEM1.
        app.onPurchaseFinished(true, sku + 1);
        assertTrue(prefs.getBoolean("MEM1", false));
    }

    AlertDialog popup(String actionType, String target) throws InterruptedException {
        // Remembers the last dialog and waits until the relay's popup replaces it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        other.emit("popup", "News", "Hello", "http://localhost:3000/news", "Return", "Go", actionType, target);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void relayPopupShowsPageAndOpensLinkOrStore() throws Exception {
        // A link popup shows the message and loads the page URL.
        AlertDialog page = popup("link", "http://localhost:3000/more");
        assertEquals("Hello", text((TextView) page.findViewById(R.id.popup_txt)));
        assertEquals("http://localhost:3000/news", shadowOf((WebView) page.findViewById(R.id.popup_web)).getLastLoadedUrl());
        page.findViewById(R.id.popup_rtn).performClick();
        assertFalse(page.isShowing());

        // Go opens the target as a VIEW intent.
        popup("link", "http://localhost:3000/more").findViewById(R.id.popup_go).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:3000/more", opened.getDataString());

        // A store popup builds a store details URI from the target package.
        popup("store", "org.example.radio").findViewById(R.id.popup_go).performClick();
        assertEquals("market://details?id=org.example.radio", shadowOf(main).getNextStartedActivity().getDataString());
        // With activity checking on, nothing resolves the store intent, so a toast appears and the
        // dialog still closes.
        shadowOf(main.getApplication()).checkActivities(true);
        AlertDialog store = popup("store", "org.example.radio");
        store.findViewById(R.id.popup_go).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isShowing());
    }
}
