/*
 * Sets the bold asset font in the constructor, so every inflated instance uses it without any code
 * in the layout.
 */
package com.dorvemex.english.pronunciation.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's bold font, assets/fonts/customfont_bold.ttf.
 */
public class HKTextviewBold extends TextView {
    public HKTextviewBold(Context context) {
        this(context, null);
    }

    public HKTextviewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font file is loaded again for each view built; nothing is shared between instances.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/customfont_bold.ttf"));
    }
}
