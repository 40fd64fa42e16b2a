/*
 * Empty callbacks, overridden by whatever listens for ad events.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener (stubs/).
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
