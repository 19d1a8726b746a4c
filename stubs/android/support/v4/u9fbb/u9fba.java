// Stand-in for the Android support library's ContextCompat under its obfuscated name
// (android.support.v4.u9fbb.u9fba): 龻 is checkSelfPermission.
package android.support.v4.u9fbb;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class u9fba {
    public static int 龻(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
