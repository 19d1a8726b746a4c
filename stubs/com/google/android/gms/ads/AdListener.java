// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks the
// code overrides, all empty here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
