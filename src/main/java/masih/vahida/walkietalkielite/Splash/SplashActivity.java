/*
 * Shows a splash screen with a spinning image, then leads through a privacy policy dialog, a
 * permission request and possibly an interstitial ad before opening MainActivity. Two seconds
 * after the window gains focus, the code either starts the flow directly (when MEM1 is true) or
 * loads an ad with a 15 second timeout. Ad load, ad failure and timeout all funnel into
 * startNextStep, which the proceeded flag lets act once. From there the policy or permission check
 * leads to continueAfterPermissions, which shows a loaded ad or calls goToMain. goToMain stores
 * MEM2 as 1, starts MainActivity and finishes the splash.
 */
package masih.vahida.walkietalkielite.Splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.shared.common.prefs.AppPrefs;
import app.shared.common.splash.PermissionErrorCancelListener;
import app.shared.common.splash.PermissionErrorExitListener;

import java.io.IOException;
import java.io.InputStream;

import masih.vahida.walkietalkielite.Main.MainActivity;
import masih.vahida.walkietalkielite.R;

public class SplashActivity extends Activity {
    /**
     * Set once the policy or permission step has started, here, in the focus runnable or in
     * onDestroy, so that later triggers do nothing.
     */
    public boolean proceeded =false;
    public boolean policyAccepted =false;
    /**
     * Set by the first ad callback so that a second callback does not call startNextStep again.
     */
    public boolean adFinished =false;
    public InterstitialAd interstitialAd;
    public ImageView loadingImage;
    public String LOG_TAG= "Splash Activity";
    /**
     * Advanced by 10 degrees per spin frame and reset to 0 once it passes 360.
     */
    public float rotationAngle=0;
    /**
     * Only onFinish matters: if the ad neither loads nor fails within 15 seconds, the flow
     * continues anyway, and continueAfterPermissions later finds no loaded ad and goes straight to
     * main. Both ad callbacks and onDestroy cancel it.
     */
    public CountDownTimer timeoutTimer=new CountDownTimer(15000, 1000) {

        public void onTick(long millisUntilFinished) {
            // not used
        }

        public void onFinish() {
            startNextStep();
        }

    };
    /**
     * A 50 ms countdown whose onTick never matters. onFinish restarts it, so it acts as a
     * repeating frame timer until finishSplash or onDestroy cancels it.
     */
    public CountDownTimer spinTimer =new CountDownTimer(50, 1000) {

        public void onTick(long millisUntilFinished) {
            // not used
        }

        public void onFinish() {
            // Restarting first schedules the next frame 50 ms later, even before this frame's
            // animation is set up.
            spinTimer.start();
            Log.i(LOG_TAG, "Rotated "+rotationAngle);
            // The first argument reads the angle before the second argument adds 10, so one frame
            // animates from, for example, 350 to 360. Together with a 1 ms duration and fillAfter,
            // the image jumps 10 degrees per frame and stays there.
            RotateAnimation rotateAnimation = new RotateAnimation(rotationAngle, rotationAngle+=10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1);
            rotateAnimation.setFillAfter(true);
            loadingImage.startAnimation(rotateAnimation);
            // From 360 the next frame goes 360 to 370, then 370 is above 360 and resets to 0, so
            // the following frame runs 0 to 10.
            if(rotationAngle >360){
                rotationAngle=0;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadingImage = findViewById(R.id.Splash_Loading_Image);

        // Read once; when true, no ad is requested and continueAfterPermissions skips the ad.
        policyAccepted = AppPrefs.getInstance(this).sharedPreferences.getBoolean("MEM1", false);

        //interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_AD_UNIT_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reached only after continueAfterPermissions has shown the ad and the user closes
                // it.
                goToMain();
                Log.i(LOG_TAG, "Interstitial Ad closed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!adFinished) {
                    startNextStep();
                }
                adFinished = true;
                timeoutTimer.cancel();
                Log.i(LOG_TAG, "Interstitial Ad Failed");
            }

            @Override
            public void onAdLoaded() {
                if (!adFinished) {
                    startNextStep();
                }
                adFinished = true;
                timeoutTimer.cancel();
                Log.i(LOG_TAG, "Interstitial Ad loaded");
            }

        });

        // Spinning starts at once, before the two second focus delay, and runs until finishSplash
        // or onDestroy.
        spinTimer.start();

    }
    /**
     * Only request code 0, from checkPermissions, is handled. grantResults[1] is read on the
     * assumption that both requested permissions came back. An empty array makes no call and shows
     * no dialog.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        continueAfterPermissions();

                    } else {
                        String[] messages = new String[10];
                        messages[0] = getString(R.string.PERMISSION_ERROR);
                        messages[1] = getString(R.string.EXIT);

                        // The exit button and cancelling are handled by the shared listeners,
                        // which are given this activity.
                        new AlertDialog.Builder(SplashActivity.this)
                                .setMessage(messages[0])
                                .setPositiveButton(messages[1], new PermissionErrorExitListener(this))
                                .setOnCancelListener(new PermissionErrorCancelListener(this))
                                .show();
                    }

                }
                break;
        }
    }
    public void checkPermissions() {
        // If either permission is not granted, both permissions are requested together with
        // code 0.
        if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            //problem
            requestPermissions(new String[]{"android.permission.READ_PHONE_STATE",
                    "android.permission.RECORD_AUDIO"}, 0);
        } else {
            //no problem
            continueAfterPermissions();
        }

    }
    public void continueAfterPermissions() {
        // With MEM1 true no ad was loaded, so the code goes straight to main.
        if (policyAccepted) {
            goToMain();
        } else {
            // On the show() branch, goToMain is reached only through the listener's onAdClosed().
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                goToMain();

            }
        }
    }
    /**
     * Entered from the timeout and from the first ad callback. proceeded keeps the later of these
     * from showing the policy or requesting permissions a second time.
     */
    public void startNextStep() {
        if (!proceeded) {
            proceeded = true;
            // MEM2 stays 0 until goToMain has run once, so the policy appears on every launch
            // until the user reaches main.
            if(AppPrefs.getInstance(this).sharedPreferences.getInt("MEM2", 0)==0){
                showPrivacyPolicy();
            }else{
                checkPermissions();
            }
        }
    }
    public void goToMain() {
        SharedPreferences.Editor editor = AppPrefs.getInstance(this).sharedPreferences.edit();
        editor.putInt("MEM2", 1);
        // commit writes synchronously, so the flag is stored before MainActivity starts and the
        // splash finishes.
        editor.commit();

        //call main activity
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finishSplash();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus can return more than once, for example after a dialog or permission prompt
            // closes, and each time schedules this runnable again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Does the same as startNextStep, guarded by the same proceeded flag.
                    if (policyAccepted) {
                        if (!proceeded) {
                            proceeded = true;
                            if(AppPrefs.getInstance(SplashActivity.this).sharedPreferences.getInt("MEM2", 0)==0){
                                showPrivacyPolicy();
                            }else{
                                checkPermissions();
                            }
                        }
                    } else {
                        //load interstitial ad
                        AdRequest.Builder builder = new AdRequest.Builder();
                        //always add device id
                        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");

                        AdRequest request = builder.build();
                        interstitialAd.loadAd(request);
                         //start our wait time
                        timeoutTimer.start();

                    }
                }

            }, 2000);

        }
    }

    public void finishSplash() {
        spinTimer.cancel();
        // Nulled after cancelling; onDestroy checks for null before cancelling it.
        spinTimer = null;
        finish();
    }

    @Override
    public void onDestroy() {
        // Leaving the splash (back, or the permission error's EXIT) stops both timers, and
        // proceeded keeps a late ad callback or the focus delay from going on.
        proceeded = true;
        timeoutTimer.cancel();
        if (spinTimer != null) {
            spinTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons move the flow forward. The button
     * labels and the policy text are filled in after show, on the inflated view.
     */
    public void showPrivacyPolicy(){
        final String[] messages = new String[10];
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);

        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View dialogView =inflater.inflate(R.layout.activity_privacy_policy, null);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setCancelable(false);
        builder.setView(dialogView);

        messages[0] = getString(R.string.PRIVACY_POLICY);
        messages[1] = getString(R.string.ACCEPT);
        messages[2] = getString(R.string.DENY);

        builder.setTitle(messages[0]);

        AlertDialog dialog= builder.create();
        dialog.show();

        Button acceptPrivacyPolicyButton = dialogView.findViewById(R.id.Privacy_Policy_Accept_Button);
        Button denyPrivacyPolicyButton = dialogView.findViewById(R.id.Privacy_Policy_Deny_Button);
        TextView policyTextView = dialogView.findViewById(R.id.Privacy_Policy_Text);

        acceptPrivacyPolicyButton.setText(messages[1]);
        denyPrivacyPolicyButton.setText(messages[2]);

        // Reads the whole raw resource in a single read sized by available(), then decodes it with
        // the platform default charset. On IOException the text view keeps whatever the layout
        // gave it.
        try {
            InputStream is = getResources().openRawResource(R.raw.privacy_policy_en);
            policyTextView.setGravity(Gravity.LEFT);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            policyTextView.setText(new String(b));
        } catch (IOException e) {
        }

        acceptPrivacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Accepting does not write MEM2. If the app is left before goToMain runs, the
                // policy shows again next launch.
                checkPermissions();
            }
        });
        // Denying opens a second dialog whose OK button, EXIT button and cancel all end the
        // process with System.exit(1).
        denyPrivacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the final messages array captured by this listener, now with four
                // entries.
                messages[0] = getString(R.string.PRIVACY_POLICY);
                messages[1] = getString(R.string.OK);
                messages[2] = getString(R.string.POLICY_ERROR);
                messages[3] = getString(R.string.EXIT);

                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(messages[0])
                        .setMessage(messages[2])
                        .setPositiveButton(messages[1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                System.exit(1);
                            }
                        })
                        .setNegativeButton(messages[3], new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                System.exit(1);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {

                        System.exit(1);
                    }
                })
                        .show();
            }
        });
    }

}
