// Stand-in for the Android support library's MenuItemCompat under its obfuscated name
// (android.support.v4.view.u9fb4): the framework MenuItem's own action view and expand listener.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class u9fb4 {
    /** OnActionExpandListener: 龻 on expand, 龺 on collapse. */
    public interface u9fb8 {
        boolean 龻(MenuItem item);

        boolean 龺(MenuItem item);
    }

    /** getActionView. */
    public static View 龻(MenuItem item) {
        return item.getActionView();
    }

    /** setOnActionExpandListener. */
    public static MenuItem 龻(MenuItem item, final u9fb8 listener) {
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return listener.龻(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return listener.龺(item);
            }
        });
    }
}
