// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks the
// code overrides, all empty here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** onAdLoaded */
    public void 龺() {
    }

    /** onAdClosed */
    public void 龹() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
