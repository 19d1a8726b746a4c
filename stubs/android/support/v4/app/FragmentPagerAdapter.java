// Stand-in for the Android support library's FragmentPagerAdapter (android.support.v4.app.FragmentPagerAdapter):
// pages are fragments that getItem gives; they are added to (or re-attached in) the pager's container id on
// the framework FragmentManager, and detached when the pager drops them. Fragments are not looked up by tag,
// so a new adapter with new fragments shows the new ones.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (transaction == null) transaction = fragmentManager.fm.beginTransaction();
        if (fragment.isDetached()) transaction.attach(fragment);
        else if (!fragment.isAdded()) transaction.add(container.getId(), fragment);
        // No setMenuVisibility(false) or setUserVisibleHint(false) is called here, so off-screen
        // page fragments keep their menus, unlike the library.
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = fragmentManager.fm.beginTransaction();
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
