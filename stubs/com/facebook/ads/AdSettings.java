// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads): keeps test device ids.
package com.facebook.ads;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    static final Set<String> testDevices = new LinkedHashSet<>();

    public static void addTestDevices(Collection<String> deviceIds) {
        testDevices.addAll(deviceIds);
    }

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
