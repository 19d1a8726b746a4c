// Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads): a plain FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Both ad arguments are ignored; the SDK's view shows the AdChoices icon.
        super(context);
    }
}
