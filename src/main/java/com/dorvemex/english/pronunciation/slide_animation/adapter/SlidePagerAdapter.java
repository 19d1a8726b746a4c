/*
 * Wraps a list of PageItem objects as ViewPager pages: instantiateItem adds each item's view to
 * the container and returns that same view as the page key, and destroyItem removes it again.
 */
package com.dorvemex.english.pronunciation.slide_animation.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorvemex.english.pronunciation.slide_animation.model.PageItem;

import java.util.ArrayList;

public class SlidePagerAdapter extends PagerAdapter {
    private ArrayList<PageItem> pages = new ArrayList<PageItem>();

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged, so it destroys the pages and builds them again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = pages.get(position).getPageView();
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
