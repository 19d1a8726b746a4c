// Stand-in for Facebook Audience Network's AdListener (com.facebook.ads), members as called.
package com.facebook.ads;

public interface AdListener {
    /** onAdLoaded */
    void 龻(Ad ad);

    /** onAdClicked */
    void 龺(Ad ad);

    /** onLoggingImpression */
    void 龹(Ad ad);

    void onError(Ad ad, AdError error);
}
