// Stand-in for the base of com.github.clans.fab's buttons (obfuscated name as called): an
// ImageButton in a normal and a pressed colour that carries its label; toString() gives the label.
package com.github.clans.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class u9fbb_2 extends ImageButton {
    String label = "";
    int colorNormal = 0xFF808080;
    int colorPressed = 0xFF606060;

    public u9fbb_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void applyColors() {
        setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{colorPressed, colorNormal}));
    }

    @Override
    public String toString() {
        return label;
    }
}
