/*
 * Scales the pager's card views so the current card is full size and the others shrink to 0.9.
 * This happens on page changes, when a child view is added, and when the window gains focus. The
 * horizontal pivot comes from the display set with setDisplay; without one only the scale changes.
 * Only a FragmentPagerAdapter is handled, because the current card is found as the view of the
 * adapter's fragment at that position.
 */
package com.dorvemex.english.pronunciation.common;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

/**
 * The lesson's pager of cards: the current card at full size, the others a little smaller, all
 * scaled about the middle of the display.
 */
public class DVViewPager extends ViewPager {
    private static final float SIDE_SCALE = 0.9f;
    private Display display;

    public DVViewPager(Context context) {
        super(context);
    }

    public DVViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    /** Sizes the cards for the card now shown at position. */
    public void onPageChanged(int position) {
        // With any other adapter, or a position past the end (such as 0 while the adapter is
        // empty), the cards are left as they are.
        if (!(getAdapter() instanceof FragmentPagerAdapter) || position >= getAdapter().getCount()) {
            return;
        }
        View current = ((FragmentPagerAdapter) getAdapter()).getItem(position).getView();
        Point size = new Point();
        if (display != null) {
            display.getSize(size);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            // Cards are matched by identity to the fragment's view. If that view is null or is not
            // a direct child, every card gets 0.9.
            float scale = card == current ? 1f : SIDE_SCALE;
            if (size.x > 0) {
                // The pivot is in the card's own coordinates, so half the display width is the
                // card's centre only when the card is as wide as the display.
                card.setPivotX(size.x / 2f);
            }
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    /** A card whose view comes later gets its size at once. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // All cards are rescaled, not just the new child, because the new view may belong to the
        // current card.
        onPageChanged(getCurrentItem());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining focus rescales, which covers coming back to the screen.
        if (hasWindowFocus) {
            onPageChanged(getCurrentItem());
        }
    }
}
