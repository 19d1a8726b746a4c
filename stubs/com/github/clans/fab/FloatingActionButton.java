// Stand-in for com.github.clans.fab.FloatingActionButton: a labelled button of a
// FloatingActionMenu.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends u9fbb_2 {
    private int buttonSize;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelText(String text) {
        label = text;
    }

    public void setColorNormalResId(int colorResId) {
        colorNormal = getContext().getColor(colorResId);
        applyColors();
    }

    public void setColorPressedResId(int colorResId) {
        colorPressed = getContext().getColor(colorResId);
        applyColors();
    }

    /** 0 normal, 1 mini */
    public void setButtonSize(int size) {
        buttonSize = size;
    }
}
