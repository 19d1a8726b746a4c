// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads): a load reports
// onAdLoaded (龻) on the main looper; showing displays nothing on the host, it is logged (tag InterstitialAd).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void 龻() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.龻(this);
        });
    }

    /** show */
    public boolean 龺() {
        android.util.Log.i("InterstitialAd", "shown " + placementId);
        return true;
    }
}
