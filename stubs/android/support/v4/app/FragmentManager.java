// Stand-in for the Android support library's FragmentManager (android.support.v4.app.FragmentManager),
// under the obfuscated names the app calls; it hands on to the framework's android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** findFragmentById. */
    public Fragment 龻(int id) {
        return (Fragment) fm.findFragmentById(id);
    }

    /** beginTransaction. */
    public FragmentTransaction 龻() {
        return new FragmentTransaction(fm.beginTransaction());
    }
}
