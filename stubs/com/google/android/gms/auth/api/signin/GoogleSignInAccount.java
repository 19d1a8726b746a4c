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

    public String getId() {
        return data.getString("id");
    }

    public String getIdToken() {
        return data.getString("token");
    }

    public String getEmail() {
        return data.getString("email");
    }

    public String getDisplayName() {
        return data.getString("name");
    }
}
