// Stand-in for the Android support library's LinearLayoutManager (android.support.v7.widget.LinearLayoutManager):
// sets the RecyclerView stand-in's orientation and scrolls it to a row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any value is stored; the library throws IllegalArgumentException for one other than
        // HORIZONTAL or VERTICAL.
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.setOrientation(orientation);
    }

    /** Only changes how the scroll bar is sized on the device; nothing to do here. */
    public void setSmoothScrollbarEnabled(boolean enabled) {
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) recyclerView.scrollToRow(position, offset);
    }
}
