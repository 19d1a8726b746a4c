// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): a plain view
// that loads at once and reports through the AdListener the code sets.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        // This overwrites the ID freely, whereas the real AdView throws IllegalStateException when
        // the ID is set twice.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
