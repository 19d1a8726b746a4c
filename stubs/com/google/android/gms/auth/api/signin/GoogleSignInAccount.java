// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin):
// the account as the sign-in result Intent carries it (extras "id", "token", "email", "name",
// plus "picture" and int "gender" for the Plus person).
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInAccount {
    /** The result extras this account was read from. */
    public final Bundle data;

    public GoogleSignInAccount(Bundle data) {
        this.data = data;
    }

    /** getId */
    public String 龻() {
        return data.getString("id");
    }

    /** getIdToken */
    public String 龺() {
        return data.getString("token");
    }

    /** getEmail */
    public String 龹() {
        return data.getString("email");
    }

    /** getDisplayName */
    public String 龷() {
        return data.getString("name");
    }
}
