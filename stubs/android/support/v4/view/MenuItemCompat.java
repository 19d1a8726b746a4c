// Stand-in for the Android support library's MenuItemCompat (android.support.v4.view.MenuItemCompat): the
// framework MenuItem's own action view and expand listener.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

/**
 * Always wraps the listener in a framework one, unlike the support library, which gives a
 * SupportMenuItem its own listener.
 */
public class MenuItemCompat {
    public interface OnActionExpandListener {
        boolean onMenuItemActionExpand(MenuItem item);

        boolean onMenuItemActionCollapse(MenuItem item);
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    public static MenuItem setOnActionExpandListener(MenuItem item, final OnActionExpandListener listener) {
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return listener.onMenuItemActionExpand(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return listener.onMenuItemActionCollapse(item);
            }
        });
    }
}
