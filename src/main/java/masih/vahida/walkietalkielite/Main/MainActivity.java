/*
 * Runs the radio screen: a socket.io relay carries push-to-talk audio, camera frames and server
 * popups, and the shared static channel filters what is played and shown. onCreate finds the
 * views, registers the relay listeners before the power toggle connects, and builds the sender,
 * playback track, camera preview and billing helper that the handlers use later. A press starts
 * AudioPttSender on its own thread plus a PollingThread, whose levels arrive through
 * updatePttLevel; the sender's networkBusy and recorderError flags are turned into hints by
 * refreshState. Relay callbacks arrive off the UI thread, so they reach views only through
 * runOnUiThread or the main looper.
 */
package masih.vahida.walkietalkielite.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.audio.AudioPttSender;
import app.audio.PlaybackTrack;
import app.billing.BillingHelper;
import app.camera.CameraPreviewActivity;
import app.shared.common.prefs.AppPrefs;
import app.ui.HideOnTapA;
import app.ui.HideOnTapB;
import app.ui.HideOnTapC;
import app.ui.HideOnTapD;
import app.ui.HideOnTapE;
import app.ui.HideOnTapF;
import app.ui.HideTaskC;
import app.ui.listeners.DismissDialogListener;
import app.ui.listeners.LayoutReadyListener;
import app.ui.listeners.NoOpCancelListener;
import app.ui.listeners.NoOpClickListener;
import app.ui.listeners.PollingThread;
import app.ui.listeners.PopupPageRunnable;
import app.ui.listeners.PrivacyPolicyClickListener;
import app.ui.listeners.PurchaseOptionsListener;
import app.ui.listeners.ShowHintDelayedRunnable;
import app.ui.listeners.ShowHintRunnable;
import app.ui.listeners.ShowHintRunnableThree;
import app.ui.listeners.ShowHintRunnableTwo;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.yeast.Yeast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Locale;

import masih.vahida.walkietalkielite.R;

/**
 * The radio: push-to-talk on one of 16 channels through the relay, with video from the front
 * camera, volume, scan and the menu.
 */
public class MainActivity extends Activity {
    // Recording is at 44100 Hz, so each sent sample stands for 4 recorded ones.
    public static int audioSampleRate = 11025;
    // Seconds the channel-busy hint stays.
    public static int pttPunishment = 5;
    /**
     * Current channel, 1 to 16, shared by the UI handlers and the relay thread; every incoming ptt
     * and ptt-video packet is matched against it.
     */
    public static int channel = 1;
    /**
     * Made once when the class loads and kept for the life of the process; the tests see it as the
     * talker id in each sent frame.
     */
    public static String phoneId = Yeast.yeast();
    public static int pttLevel = 0;
    /**
     * These two flags are raised off the UI thread and cleared by refreshState when it shows their
     * hint.
     */
    public static boolean networkBusy = false;
    public static boolean recorderError = false;
    /**
     * Static so the static onVideoTimeout and other classes can reach these views; each onCreate
     * overwrites them with its own activity's views.
     */
    public static ToggleButton powerToggle;
    public static ToggleButton cameraToggle;
    public static ImageView userVideoView;
    public static Button videoExitButton;

    public RelativeLayout mainLayout;
    public RelativeLayout parentLayout;
    public Button channelUpButton;
    public Button channelDownButton;
    public Button volumeUpButton;
    public Button volumeDownButton;
    public Button menuButton;
    public Button scanButton;
    public Button pttButton;
    public TextView channelDisplay;
    public TextView frequencyText;
    public TextView statusText;
    public TextView onlineUsersText;
    public TextView talkerStatusText;
    public TextView audioLevelText;
    public TextView volumeLevelText;
    public ImageView mainScreen;
    public ImageView audioLevelView;
    public ImageView volumeLevelView;

    public Socket relay;
    public AudioPttSender sender;
    public Thread sendThread;
    /**
     * Written by pttDown and pttUp; updatePttLevel reads it when its posted update runs, so a
     * level reported after release shows as 0.
     */
    public volatile boolean pttSending = false;
    /**
     * Toggled on the UI thread and cleared by the ptt handler on the relay thread when a scan
     * lands on a channel.
     */
    public boolean scanning = false;
    public PlaybackTrack playbackTrack;
    public CameraPreviewActivity cameraPreview;
    public AudioManager audioManager;
    public BillingHelper billingHelper;
    /**
     * Only a purchase that went through is remembered; the splash screen then skips the ad.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(boolean success, String sku) {
            if (success) {
                SharedPreferences.Editor editor = AppPrefs.getInstance(MainActivity.this).sharedPreferences.edit();
                editor.putBoolean("MEM1", true);
                // commit writes synchronously, so the flag is stored before this callback returns.
                editor.commit();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById below looks in this layout.
        setContentView(R.layout.activity_main);

        mainLayout = findViewById(R.id.mainLayout);
        parentLayout = findViewById(R.id.parentLayout);
        channelUpButton = findViewById(R.id.channelUpButton);
        channelDownButton = findViewById(R.id.channelDownButton);
        volumeUpButton = findViewById(R.id.volumeUpButton);
        volumeDownButton = findViewById(R.id.volumeDownButton);
        menuButton = findViewById(R.id.menuButton);
        scanButton = findViewById(R.id.scanButton);
        pttButton = findViewById(R.id.pttButton);
        channelDisplay = findViewById(R.id.channelDisplay);
        frequencyText = findViewById(R.id.frequencyText);
        statusText = findViewById(R.id.statusText);
        onlineUsersText = findViewById(R.id.onlineUsersText);
        talkerStatusText = findViewById(R.id.talkerStatusText);
        audioLevelText = findViewById(R.id.audioLevelText);
        volumeLevelText = findViewById(R.id.volumeLevelText);
        mainScreen = findViewById(R.id.mainScreen);
        audioLevelView = findViewById(R.id.audioLevelView);
        volumeLevelView = findViewById(R.id.volumeLevelView);
        powerToggle = findViewById(R.id.powerToggle);
        cameraToggle = findViewById(R.id.cameraToggle);
        userVideoView = findViewById(R.id.userVideoView);
        videoExitButton = findViewById(R.id.videoExitButton);

        // The controls are placed once the screen has been measured.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

        // Each hint's handler is kept in a static instance field so other classes can reach it;
        // F's handler, on the app-name label, is not kept here.
        HideOnTapA.instance = new HideOnTapA(findViewById(R.id.hintPowerOff));
        HideOnTapB.instance = new HideOnTapB(findViewById(R.id.hintNoConnection));
        HideOnTapC.instance = new HideOnTapC(findViewById(R.id.hintStart));
        HideOnTapD.instance = new HideOnTapD(findViewById(R.id.hintChannelBusy));
        HideOnTapE.instance = new HideOnTapE(findViewById(R.id.hintRecorderError));
        new HideOnTapF(findViewById(R.id.appNameLabel));

        try {
            // A malformed server URL fails onCreate outright instead of leaving relay null for the
            // handlers below.
            relay = IO.socket(getString(R.string.SERVER_URL));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        // Listeners go on before the power toggle connects further down, so the first connect and
        // online events are not missed.
        listenToRelay();

        sender = new AudioPttSender(this, relay);
        playbackTrack = new PlaybackTrack(audioSampleRate);
        // Playback starts now, so ptt samples can be written whenever they arrive.
        playbackTrack.track.play();
        cameraPreview = new CameraPreviewActivity(userVideoView, this, relay, findViewById(R.id.cameraSurface), true);
        billingHelper = new BillingHelper(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Starts OFFLINE; the connect listener replaces it once the relay is up.
        statusText.setText(getString(R.string.OFFLINE));
        showChannel();
        showVolume();

        pttButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // CANCEL is handled like UP, so a gesture taken away from the button still ends
                // the send.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pttDown();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pttUp();
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });
        powerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (on) {
                    // These calls only drive the relay; statusText changes when its connect and
                    // disconnect events come back.
                    relay.connect();
                } else {
                    relay.disconnect();
                }
            }
        });
        cameraToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (on) {
                    startCamera();
                } else {
                    cameraPreview.stopCamera();
                }
            }
        });
        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeChannel(1);
            }
        });
        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeChannel(-1);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flips the flag and the label; the ptt handler ends the scan when a talker
                // is heard on another channel.
                scanning = !scanning;
                scanButton.setText(getString(scanning ? R.string.STOP : R.string.SCAN));
            }
        });
        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeVolume(AudioManager.ADJUST_RAISE);
            }
        });
        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeVolume(AudioManager.ADJUST_LOWER);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        videoExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoTimeout(view);
            }
        });

        // When this changes the toggle, its listener above connects the relay, so the radio comes
        // up powered on.
        powerToggle.setChecked(true);
        // The start hint is hidden after 3000 ms on this thread's looper.
        new Handler().postDelayed(new HideTaskC(HideOnTapC.instance), 3000);
    }

    /**
     * Relay callbacks come on the relay's own thread, so every view change is posted to the UI
     * thread.
     */
    public void listenToRelay() {
        relay.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                showText(statusText, getString(R.string.ONLINE));
            }
        });
        relay.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                showText(statusText, getString(R.string.OFFLINE));
            }
        });
        relay.on("online", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                showText(onlineUsersText, String.valueOf(args[0]));
            }
        });
        // ptt: talker id, channel, 16-bit samples at audioSampleRate
        relay.on("ptt", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                int talkerChannel = ((Number) args[1]).intValue();
                // Example: scanning on channel 2 when a packet for 7 arrives sets channel to 7,
                // and the same packet then passes the check below and plays.
                if (scanning && talkerChannel != channel) {
                    // A scan stops on the first channel heard.
                    scanning = false;
                    channel = talkerChannel;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanButton.setText(getString(R.string.SCAN));
                            showChannel();
                        }
                    });
                }
                // Packets for other channels are dropped without touching the track or the talker
                // label.
                if (talkerChannel == channel) {
                    byte[] samples = (byte[]) args[2];
                    // The write runs on the relay thread; only the label change is posted.
                    playbackTrack.track.write(samples, 0, samples.length);
                    showText(talkerStatusText, String.valueOf(args[0]));
                }
            }
        });
        relay.on("ptt-release", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        talkerStatusText.setText("");
                        // Passing null works because onVideoTimeout ignores its view; a release
                        // hides that talker's last frame.
                        onVideoTimeout(null);
                    }
                });
            }
        });
        // ptt-video: talker id, channel, JPEG frame
        relay.on("ptt-video", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Frames for other channels are ignored before any decoding.
                if (((Number) args[1]).intValue() != channel) {
                    return;
                }
                byte[] jpeg = (byte[]) args[2];
                // Decoding happens here, off the UI thread; only the view changes are posted.
                final Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userVideoView.setImageBitmap(frame);
                        userVideoView.setVisibility(View.VISIBLE);
                        videoExitButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // popup: title, message, url, return text, go text, action type, target package
        relay.on("popup", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The seven strings reach PopupPageRunnable in the order sent, and it runs on the
                // UI thread to build the page dialog.
                runOnUiThread(new PopupPageRunnable(MainActivity.this, (String) args[0], (String) args[1], (String) args[2],
                        (String) args[3], (String) args[4], (String) args[5], (String) args[6]));
            }
        });
    }

    /**
     * Lets relay callbacks set text from any thread; the arguments are final so the posted
     * Runnable can capture them.
     */
    public void showText(final TextView view, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    public void pttDown() {
        // A refused press starts nothing, so pttSending stays false and pttUp then returns at
        // once.
        if (!powerToggle.isChecked()) {
            new ShowHintRunnable().run();
        } else if (!relay.connected()) {
            new ShowHintRunnableThree().run();
        } else {
            // recording and the thread reference are set before start so the sender sees them on
            // its first pass; pttSending is set before the polling thread begins reporting levels.
            sender.recording = true;
            sendThread = new Thread(sender);
            sender.thread = sendThread;
            pttSending = true;
            sendThread.start();
            new PollingThread(this).start();
        }
    }

    public void pttUp() {
        if (!pttSending) {
            return;
        }
        // Interrupted before recording is cleared, so the loop ends after one release.
        sendThread.interrupt();
        sender.recording = false;
        pttSending = false;
        // The meter is zeroed straight away instead of waiting for the polling thread.
        pttLevel = 0;
        updatePttLevel(0);
    }

    /**
     * Shows the recorded level, 0 to 10; called from the polling thread. A level still queued when
     * the button is let go shows as 0.
     */
    public void updatePttLevel(final int level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pttSending is checked when the Runnable runs, not when it was posted, which is
                // what turns late levels into 0.
                int shown = pttSending ? level : 0;
                // Levels 0 to 10 become drawable levels 0 to 10000; level 5 shows as 5000.
                audioLevelView.setImageLevel(shown * 1000);
                audioLevelText.setText(String.valueOf(shown));
            }
        });
    }

    /**
     * Shows the hint for each flag the sender raised, then clears the flag.
     */
    public static void refreshState() {
        // Posted to the main looper because the flags are raised on other threads and the hints
        // are views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (networkBusy) {
                    // Each flag is cleared before its hint shows, so one raise gives one hint;
                    // both hints can show in the same pass.
                    networkBusy = false;
                    new ShowHintDelayedRunnable().run();
                }
                if (recorderError) {
                    recorderError = false;
                    new ShowHintRunnableTwo().run();
                }
            }
        });
    }

    /**
     * The view argument is unused, so the exit button and the release handler, which passes null,
     * can both call this.
     */
    public static void onVideoTimeout(View view) {
        userVideoView.setVisibility(View.GONE);
        videoExitButton.setVisibility(View.GONE);
    }

    public void startCamera() {
        try {
            int frontCamera = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Checks every camera and keeps the last front-facing index; when there is none, -1 is
            // passed to Camera.open.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCamera = i;
                }
            }
            cameraPreview.camera = Camera.open(frontCamera);
            Camera.Parameters parameters = cameraPreview.camera.getParameters();
            // The preview size comes from cameraPreview, which also receives every frame as the
            // preview callback; the display is set before startPreview.
            parameters.setPreviewSize(cameraPreview.previewWidth, cameraPreview.previewHeight);
            cameraPreview.camera.setParameters(parameters);
            cameraPreview.camera.setPreviewCallback(cameraPreview);
            cameraPreview.camera.setPreviewDisplay(cameraPreview.surfaceHolder);
            cameraPreview.camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or setting up the camera unchecks the toggle, and its
            // listener then calls stopCamera.
            cameraToggle.setChecked(false);
        }
    }

    /**
     * Channels 1 to 16 wrap around; each is a PMR446 channel, 12.5 kHz above the one before.
     */
    public void changeChannel(int step) {
        // Adding 16 keeps the left side non-negative, since Java's % keeps the dividend's sign.
        // From 1 with step -1: (1-1-1+16)%16+1 = 16; from 16 with +1: 32%16+1 = 1.
        channel = (channel - 1 + step + 16) % 16 + 1;
        showChannel();
    }

    public void showChannel() {
        channelDisplay.setText(String.valueOf(channel));
        // Channel 16 gives 446.00625 + 0.0125*15 = 446.19375; Locale.US keeps the decimal point
        // whatever the device language.
        frequencyText.setText(String.format(Locale.US, "%.5f MHz", 446.00625 + 0.0125 * (channel - 1)));
    }

    public void changeVolume(int direction) {
        // With flags 0 the music stream changes without the system volume panel showing.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        showVolume();
    }

    public void showVolume() {
        // Integer math scales the volume to 0 to 10, rounding down: volume 8 of a maximum of 15
        // gives 80/15 = 5.
        int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeLevelView.setImageLevel(level * 1000);
        volumeLevelText.setText(String.valueOf(level));
    }

    public void showMenu() {
        // SUBSCRIBE opens the purchase options and the neutral button the policy dialog; CLOSE and
        // cancel both go to no-op listeners.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.MENU))
                .setPositiveButton(getString(R.string.SUBSCRIBE), new PurchaseOptionsListener(this))
                .setNeutralButton(getString(R.string.PRIVACY_POLICY), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPrivacyPolicy();
                    }
                })
                .setNegativeButton(getString(R.string.CLOSE), new NoOpClickListener(this))
                .setOnCancelListener(new NoOpCancelListener(this))
                .show();
    }

    public void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_privacy_policy, null);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.PRIVACY_POLICY));
        AlertDialog dialog = builder.create();
        // The dialog is shown before its buttons are wired; the buttons and text are found in the
        // inflated view directly.
        dialog.show();

        Button acceptPrivacyPolicyButton = dialogView.findViewById(R.id.Privacy_Policy_Accept_Button);
        Button denyPrivacyPolicyButton = dialogView.findViewById(R.id.Privacy_Policy_Deny_Button);
        TextView policyTextView = dialogView.findViewById(R.id.Privacy_Policy_Text);
        acceptPrivacyPolicyButton.setText(getString(R.string.ACCEPT));
        denyPrivacyPolicyButton.setText(getString(R.string.DENY));

        try {
            InputStream is = getResources().openRawResource(R.raw.privacy_policy_en);
            policyTextView.setGravity(Gravity.LEFT);
            // available() sizes the buffer and one read fills it; on IOException the text stays as
            // the layout had it.
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            // new String decodes with the platform default charset.
            policyTextView.setText(new String(b));
        } catch (IOException e) {
        }

        // Accept only dismisses this dialog; deny goes to PrivacyPolicyClickListener, which the
        // tests see reset MEM2 and show the policy-error exit dialog.
        acceptPrivacyPolicyButton.setOnClickListener(new DismissDialogListener(this, dialog));
        denyPrivacyPolicyButton.setOnClickListener(new PrivacyPolicyClickListener(this, new String[10]));
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate started; the playback track is released last, after the relay
        // that feeds it is disconnected.
        sender.shutdown();
        cameraPreview.stopCamera();
        relay.disconnect();
        playbackTrack.track.release();
        super.onDestroy();
    }
}
