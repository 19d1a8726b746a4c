// Stand-in for the Android support library's ContextCompat (android.support.v4.content.ContextCompat): the
// framework's own permission check for this process.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
