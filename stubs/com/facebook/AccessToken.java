// Stand-in for the Facebook SDK's AccessToken (com.facebook): the token of the signed-in account,
// carrying that account's data from the login result (see CallbackManager).
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken current;
    final Bundle account;

    AccessToken(Bundle account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Kept only in memory here; the SDK also persists the token.
        current = token;
    }

    public String getToken() {
        return account.getString("token");
    }
}
