package com.dorvemex.english.pronunciation.slide_animation.model;

import android.view.View;

/**
 * Each subclass supplies the view shown as one page of a pager.
 */
public abstract class PageItem {
    // returns a view which will appear in a pager:
    public abstract View getPageView();

}
