// Stand-in for the Android support library's PagerAdapter (android.support.v4.view.PagerAdapter): the pages
// that ViewPager asks for; notifyDataSetChanged drops the pages that getItemPosition calls POSITION_NONE.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
    ViewPager pager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void finishUpdate(ViewGroup container) {
    }

    /**
     * Only the attached pager is told; the library also notifies registered DataSetObservers.
     */
    public void notifyDataSetChanged() {
        if (pager != null) pager.dataSetChanged();
    }
}
