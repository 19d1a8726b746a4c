// Stand-in for the Android support library's AppCompatActivity (android.support.v7.app.AppCompatActivity): the
// support toolbar becomes the framework action bar (Activity.setActionBar, which needs a theme without a window
// action bar, as AppCompat does).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // Wraps anew on each call; the library keeps returning one ActionBar instance.
        return bar == null ? null : new ActionBar(bar);
    }
}
