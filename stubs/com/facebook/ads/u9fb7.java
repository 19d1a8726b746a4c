// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads, obfuscated names as
// called).
package com.facebook.ads;

public final class u9fb7 {
    /** addTestDevice */
    public static void 龻(String deviceId) {
        AdSettings.龻(deviceId);
    }
}
