// Stand-in for the Android support library's ActivityCompat (android.support.v4.app.ActivityCompat): the
// framework's own runtime-permission request.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23; the library also serves older platforms.
        activity.requestPermissions(permissions, requestCode);
    }
}
