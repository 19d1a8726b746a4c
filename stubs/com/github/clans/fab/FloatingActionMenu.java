// Stand-in for com.github.clans.fab.FloatingActionMenu: a menu button that opens and closes a
// column of labelled items; a tap on an item's label runs its button's click listener with the
// label as the view, and with setClosedOnTouchOutside a touch beside the open menu closes it.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {
    private final LinearLayout items;
    private final FloatingActionButton menuButton;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        addView(items);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v -> {
            if (isOpened()) close(true); else open();
        });
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return items.getVisibility() == VISIBLE;
    }

    public void open() {
        items.setVisibility(VISIBLE);
    }

    public void close(boolean animate) {
        // The animate flag is ignored; the library animates the items out when it is true.
        items.setVisibility(GONE);
    }

    /** The item shows as its label and button in a row. */
    public void addMenuButton(FloatingActionButton button) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        Label label = new Label(getContext());
        label.setText(button.label);
        label.setOnClickListener(button.getOnClickListener());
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
            if (event.getAction() == MotionEvent.ACTION_UP) close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
