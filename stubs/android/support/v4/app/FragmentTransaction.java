// Stand-in for the Android support library's FragmentTransaction (android.support.v4.app.FragmentTransaction):
// it hands on to the framework's android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** commit: runs on the main looper, as on the device. */
    public int commit() {
        return transaction.commit();
    }
}
