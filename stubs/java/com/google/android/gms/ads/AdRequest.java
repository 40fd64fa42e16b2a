/*
 * Only collects test-device ids, copied into each built request.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK's ad request and its builder (stubs/): holds the test-device ids.
 */
public class AdRequest {
    public final Set<String> testDevices;

    AdRequest(Builder builder) {
        testDevices = new HashSet<>(builder.testDevices);
    }

    public static class Builder {
        public final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
