// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads): a load reports
// onAdLoaded (龻) on the main looper with fixed placeholder texts; no image is downloaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    /** The ad's icon or cover image. */
    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void 龺() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.龻(this);
        });
    }

    /** getAdSocialContext */
    public String 龳() {
        return "Sponsored";
    }

    /** getAdCallToAction */
    public String 龴() {
        return "Learn more";
    }

    /** getAdTitle */
    public String 龶() {
        return "Test ad";
    }

    /** getAdBody */
    public String 龵() {
        return "A test ad from the stand-in.";
    }

    /** getAdIcon */
    public Image 龸() {
        return new Image();
    }

    /** Downloads nothing on the host: the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public void registerViewForInteraction(View view) {
    }
}
