// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): nothing to set up on the host.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Empty here, while the SDK sets itself up with the app's settings.
     */
    public static void sdkInitialize(Context context) {
    }
}
