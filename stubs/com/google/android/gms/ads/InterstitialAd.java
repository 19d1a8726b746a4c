// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): a load reports
// onAdLoaded on the main looper; showing displays nothing on the host.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // There is no ad unit ID check here, whereas the real ad throws IllegalStateException when
        // the ID is unset.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Nothing is shown on the host; the ad counts as used. */
    public void show() {
        // No onAdClosed follows, unlike the real ad, which calls it after the user dismisses it.
        loaded = false;
    }
}
