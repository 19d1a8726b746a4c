// Stand-in for Google Sign-In's Auth entry point (com.google.android.gms.auth.api). It invents
// no account: the sign-in Intent (action SIGN_IN_ACTION) is answered by the user's result, and
// getSignInResultFromIntent reads the account from its extras ("id" required; see
// GoogleSignInAccount). No result, or one without "id", is a failed sign-in.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public static final Api GOOGLE_SIGN_IN_API = new Api("Auth.GOOGLE_SIGN_IN_API");

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        private GoogleApiClient signingIn;

        public Intent getSignInIntent(GoogleApiClient client) {
            signingIn = client;
            return new Intent(SIGN_IN_ACTION);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account = data == null || data.getStringExtra("id") == null
                    ? null : new GoogleSignInAccount(data.getExtras());
            if (account != null && signingIn != null) {
                signingIn.signedInAccount = account;
            }
            return new GoogleSignInResult(account);
        }
    }
}
