// Stand-in for Google Mobile Ads' base ad view (com.google.android.gms.ads, obfuscated name as
// called): a plain FrameLayout; a load reports success to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class u9fb7 extends FrameLayout {
    AdListener listener;

    public u9fb7(Context context) {
        super(context);
    }

    public u9fb7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd: reports onAdLoaded (龺) to the listener set, posted on the main looper. */
    public void 龻(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.龺();
        });
    }

    /** destroy */
    public void 龹() {
        listener = null;
    }

    /** resume */
    public void 龻() {
    }

    /** pause */
    public void 龺() {
    }
}
