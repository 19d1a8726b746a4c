// Stand-in for the Android support library's ViewPager (android.support.v4.view.ViewPager): a FrameLayout that
// keeps the current page and its neighbours instantiated, as the real one does, and shows only the current
// page (the others are GONE). Paging is by setCurrentItem; there is no swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /**
         * Never called in this stub, since nothing scrolls; the library reports the idle, dragging
         * and settling states through it.
         */
        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private final SparseArray<Object> items = new SparseArray<>();
    private int current;
    private int pageMargin;
    private boolean laidOut;
    private OnPageChangeListener listener;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.pager = null;
            for (int i = 0; i < items.size(); i++) adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = newAdapter;
        current = 0;
        laidOut = false;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    /** Kept only; pages do not sit side by side here. */
    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * As the real one: selects at once and reports onPageSelected, then onPageScrolled(item, 0, 0) (before the
     * first layout after setAdapter that comes with the layout).
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current && items.size() != 0) return;
        current = item;
        populate();
        for (OnPageChangeListener l : listeners()) l.onPageSelected(item);
        if (laidOut) dispatchScrolled();
    }

    void dataSetChanged() {
        for (int i = items.size() - 1; i >= 0; i--) {
            // A page whose getItemPosition gives a new index keeps its old key here; the library
            // moves it to that index.
            if (adapter.getItemPosition(items.valueAt(i)) == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
                items.removeAt(i);
            }
        }
        current = Math.max(0, Math.min(current, adapter.getCount() - 1));
        populate();
    }

    private void populate() {
        int count = adapter.getCount();
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (Math.abs(position - current) > 1 || position >= count) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        // Always one neighbour on each side, the library's default offscreen page limit; there is
        // no setOffscreenPageLimit to change it.
        for (int p = Math.max(0, current - 1); p <= Math.min(count - 1, current + 1); p++) {
            if (items.indexOfKey(p) < 0) items.put(p, adapter.instantiateItem(this, p));
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) showIfCurrent(getChildAt(i));
    }

    private void showIfCurrent(View child) {
        Object page = items.get(current);
        child.setVisibility(page != null && adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
    }

    /** Page views may come later (a fragment's view is added when its host starts). */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null) showIfCurrent(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && items.size() != 0) dispatchScrolled();
        laidOut = true;
    }

    private void dispatchScrolled() {
        for (OnPageChangeListener l : listeners()) l.onPageScrolled(current, 0f, 0);
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>();
        if (listener != null) all.add(listener);
        all.addAll(listeners);
        return all;
    }
}
