// Stand-in for Google Mobile Ads' base ad view (com.google.android.gms.ads.BaseAdView): a plain
// FrameLayout; a load reports success to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    AdListener listener;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports onAdLoaded to the listener set, posted on the main looper. */
    public void loadAd(AdRequest request) {
        // This never checks that the ad size and unit ID are set, which the real view requires
        // before loading.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void destroy() {
        listener = null;
    }

    public void resume() {
    }

    public void pause() {
    }
}
