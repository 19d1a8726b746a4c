// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads): a load reports
// onAdLoaded on the main looper with fixed placeholder texts; no image is downloaded.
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

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdBody() {
        return "A test ad from the stand-in.";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /** Downloads nothing on the host: the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /**
     * Empty here: the view gets no click handling, and onAdClicked and onLoggingImpression never
     * run, unlike the SDK.
     */
    public void registerViewForInteraction(View view) {
    }
}
