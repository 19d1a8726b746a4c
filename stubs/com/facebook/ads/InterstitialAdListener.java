// Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    /** onInterstitialDisplayed */
    void 龷(Ad ad);

    /** onInterstitialDismissed */
    void 龸(Ad ad);
}
