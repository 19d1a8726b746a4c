// Stand-in for the Android support library's DrawerLayout (android.support.v4.widget.DrawerLayout): a
// FrameLayout whose children with a left/right (start/end) layout_gravity are drawers. A closed drawer is
// GONE, an open one VISIBLE on top of the content; no sliding.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener l) {
        listener = l;
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) != 0) close(getChildAt(i));
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = find(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawerView) {
        // Any child is shown and reported here, drawer or not; the library throws
        // IllegalArgumentException for a view that is not a sliding drawer.
        open(drawerView);
    }

    public void openDrawer(int gravity) {
        View drawer = find(gravity);
        // With no drawer on that side this does nothing, as closeDrawer does; the library throws
        // IllegalArgumentException in both.
        if (drawer != null) open(drawer);
    }

    public void closeDrawer(int gravity) {
        View drawer = find(gravity);
        if (drawer != null) close(drawer);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) child.setVisibility(GONE);
    }

    private void open(View drawer) {
        if (drawer.getVisibility() == VISIBLE) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) listener.onDrawerOpened(drawer);
    }

    private void close(View drawer) {
        if (drawer.getVisibility() != VISIBLE) return;
        drawer.setVisibility(GONE);
        if (listener != null) listener.onDrawerClosed(drawer);
    }

    private View find(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == wanted) return getChildAt(i);
        }
        return null;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
    private int side(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        int h = Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return h == Gravity.LEFT || h == Gravity.RIGHT ? h : 0;
    }
}
