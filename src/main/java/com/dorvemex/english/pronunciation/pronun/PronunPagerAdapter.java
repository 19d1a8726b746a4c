/*
 * Adds nothing to FragmentListAdapter: the constructor passes the manager and the card list to the
 * superclass, so page i is card i.
 */
package com.dorvemex.english.pronunciation.pronun;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvemex.english.pronunciation.common.DVViewPager;
import com.dorvemex.english.pronunciation.fragment.FragmentListAdapter;

import java.util.ArrayList;

/**
 * The lesson's card pages in ProActivity's DVViewPager. The pager scales the cards itself, so
 * this is the plain list of fragments.
 */
public class PronunPagerAdapter extends FragmentListAdapter {
    public PronunPagerAdapter(FragmentManager fm, DVViewPager pager, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
