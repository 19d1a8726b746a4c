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

    /** getCurrentAccessToken */
    public static AccessToken 龻() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** getToken */
    public String 龺() {
        return account.getString("token");
    }
}
