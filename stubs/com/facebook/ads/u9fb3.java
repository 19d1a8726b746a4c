// Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads, obfuscated
// names as called).
package com.facebook.ads;

public interface u9fb3 {
    /** onAdLoaded */
    void 龻(u9fbb_2 ad);

    void 龻(u9fbb_2 ad, u9fb9 error);

    void 龺(u9fbb_2 ad);

    void 龹(u9fbb_2 ad);

    void 龷(u9fbb_2 ad);

    void 龸(u9fbb_2 ad);
}
