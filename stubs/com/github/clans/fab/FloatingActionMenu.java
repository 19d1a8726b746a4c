// Stand-in for com.github.clans.fab.FloatingActionMenu (obfuscated members as called): a menu
// button that opens and closes a column of labelled items; a tap on an item's label is
// forwarded to its button, and with setClosedOnTouchOutside a touch beside the open menu
// closes it.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionMenu extends LinearLayout {
    private final LinearLayout items;
    private final u9fbb_2 menuButton;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        addView(items);
        menuButton = new u9fbb_2(context, null);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v -> {
            if (isOpened()) 龹(true); else open();
        });
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return items.getVisibility() == VISIBLE;
    }

    public void open() {
        items.setVisibility(VISIBLE);
    }

    /** close(animate) */
    public void 龹(boolean animate) {
        items.setVisibility(GONE);
    }

    /** addMenuButton: the item shows as its label and button in a row. */
    public void 龻(FloatingActionButton button) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TextView label = new TextView(getContext());
        label.setText(button.label);
        label.setOnClickListener(v -> button.performClick());
        row.addView(label);
        row.addView(button);
        items.addView(row);
    }

    public void setMenuButtonColorNormalResId(int colorResId) {
        menuButton.colorNormal = getContext().getColor(colorResId);
        menuButton.applyColors();
    }

    public void setMenuButtonColorPressedResId(int colorResId) {
        menuButton.colorPressed = getContext().getColor(colorResId);
        menuButton.applyColors();
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closedOnTouchOutside && isOpened()) {
            if (event.getAction() == MotionEvent.ACTION_UP) 龹(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
