/*
 * Inflates the home screen's layout and nothing more. The buttons' taps are wired in the layout
 * itself, so the fragment keeps no state and handles no events.
 */
package com.dorvemex.english.pronunciation.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvemex.english.pronunciation.R;

/**
 * Home screen: one button per sound shipped in the database. Each button is tagged
 * "<VID>#<type>" in the layout and calls ma.onClick through android:onClick.
 */
public class HomeFragment extends Fragment {

    /**
     * The framework needs an empty public constructor to recreate the fragment later.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
