// Stand-in for Google Mobile Ads' AdRequest and its Builder (com.google.android.gms.ads).
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    final Set<String> testDevices;

    AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        /** addTestDevice */
        public Builder 龺(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }

        /** build, under its other name */
        public AdRequest 龻() {
            return build();
        }
    }
}
