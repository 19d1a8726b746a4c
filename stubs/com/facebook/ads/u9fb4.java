// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads, obfuscated names as
// called): a load reports onAdLoaded (龻) on the main looper; showing displays nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class u9fb4 implements u9fbb_2 {
    private final String placementId;
    private u9fb3 listener;

    public u9fb4(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** setAdListener */
    public void 龻(u9fb3 listener) {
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
        return true;
    }
}
