// Stand-in for the Android support library's RecyclerView (android.support.v7.widget.RecyclerView): a LinearLayout
// that holds one bound row per adapter item (rows keep their own size along the list and scroll into view);
// notifyDataSetChanged binds every row again, reusing the holders it has.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            // Rebinds every row during this call; the library only marks the data changed and
            // rebinds on the next layout pass.
            if (recyclerView != null) recyclerView.bindRows();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    private static final int NO_OFFSET = Integer.MIN_VALUE;
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();
    private int pendingPosition = -1;
    private int pendingOffset;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        // A manager already attached to another RecyclerView is simply moved here; the library
        // throws IllegalArgumentException for it.
        layout.recyclerView = this;
        if (layout instanceof LinearLayoutManager) setOrientation(((LinearLayoutManager) layout).orientation);
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) adapter.recyclerView = null;
        for (ViewHolder holder : holders) removeView(holder.itemView);
        holders.clear();
        adapter = newAdapter;
        if (adapter != null) adapter.recyclerView = this;
        bindRows();
    }

    @SuppressWarnings("unchecked")
    void bindRows() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) removeView(holders.remove(holders.size() - 1).itemView);
        while (holders.size() < count) {
            // The view type is always 0, as this Adapter has no getItemViewType; the library
            // passes getItemViewType(position), which is 0 by default.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) adapter.onBindViewHolder(holders.get(i), i);
    }

    public void scrollToPosition(int position) {
        scrollToRow(position, NO_OFFSET);
    }

    /** Brings the row into view; with an offset its start sits that far from the list's start. */
    void scrollToRow(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (isLaidOut()) applyScroll();
    }

    private void applyScroll() {
        int position = pendingPosition;
        pendingPosition = -1;
        if (position < 0 || position >= holders.size()) return;
        View row = holders.get(position).itemView;
        boolean across = getOrientation() == HORIZONTAL;
        int start = across ? row.getLeft() : row.getTop();
        int end = across ? row.getRight() : row.getBottom();
        int size = across ? getWidth() : getHeight();
        int now = across ? getScrollX() : getScrollY();
        int to = pendingOffset != NO_OFFSET ? start - pendingOffset : start < now ? start : end > now + size ? end - size : now;
        if (across) scrollTo(Math.max(0, to), 0);
        else scrollTo(0, Math.max(0, to));
    }

    /** Rows are measured at their own length along the list, not squeezed into the visible part. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean across = getOrientation() == HORIZONTAL;
        super.onMeasure(across ? free : widthMeasureSpec, across ? heightMeasureSpec : free);
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPosition >= 0) applyScroll();
    }
}
