// Stand-in for Google Sign-In's GoogleSignInOptions and its Builder
// (com.google.android.gms.auth.api.signin, obfuscated names as called).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions 龶 = new GoogleSignInOptions(null);

    final String serverClientId;

    GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        /** requestIdToken */
        public Builder 龻(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** requestEmail */
        public Builder 龹() {
            return this;
        }

        /** requestProfile */
        public Builder 龺() {
            return this;
        }

        /** build */
        public GoogleSignInOptions 龸() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
