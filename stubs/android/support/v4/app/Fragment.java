// Stand-in for the Android support library's Fragment (android.support.v4.app.Fragment): the framework's
// android.app.Fragment, so the host activity's framework FragmentManager runs its whole life cycle.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
