/*
 * Gives the button a default flat blue look only when the layout leaves the background unset, so a
 * layout can still set its own.
 */
package com.dorvemex.english.pronunciation.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat rectangular button: the layout's background when it gives one, else a plain blue
 * rectangle with white text.
 */
public class ButtonRectangle extends Button {
    public ButtonRectangle(Context context) {
        this(context, null);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only the raw android:background attribute written in the layout. A background from
        // a style or theme does not count and is replaced by the blue.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundColor(Color.rgb(21, 137, 228));
            setTextColor(Color.WHITE);
        }
    }
}
