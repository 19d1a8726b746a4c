// Stand-in for com.github.clans.fab.FloatingActionButton: an ImageButton in a normal and a pressed
// colour that carries its label text.
package com.github.clans.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public static final int SIZE_MINI = 1;

    String label = "";
    int colorNormal = 0xFF808080;
    int colorPressed = 0xFF606060;
    private int buttonSize;
    private OnClickListener clickListener;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void applyColors() {
        setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{colorPressed, colorNormal}));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    public void setLabelText(String text) {
        // Does not reach a label already shown by addMenuButton, unlike the library.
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
        // Stored only; the library redraws the button at mini size.
        buttonSize = size;
    }
}
