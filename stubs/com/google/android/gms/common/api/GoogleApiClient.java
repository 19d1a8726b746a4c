// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api, nested
// obfuscated names as called). It holds the Google account that signed in through it (set by
// Auth's getSignInResultFromIntent); it never connects to a service.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** The account signed in through this client, or null. */
    public GoogleSignInAccount signedInAccount;
    private boolean connected;

    /** ConnectionCallbacks */
    public interface u9fb9 {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** OnConnectionFailedListener */
    public interface u9fba {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder enableAutoManage(Activity activity, u9fba listener) {
            return this;
        }

        /** addApi */
        public Builder 龻(Api api) {
            return this;
        }

        /** addApi with options */
        public Builder 龻(Api api, GoogleSignInOptions options) {
            return this;
        }

        /** addOnConnectionFailedListener */
        public Builder 龻(u9fba listener) {
            return this;
        }

        /** addConnectionCallbacks */
        public Builder 龻(u9fb9 callbacks) {
            return this;
        }

        /** build */
        public GoogleApiClient 龺() {
            return new GoogleApiClient();
        }
    }

    /** isConnected */
    public boolean 龲() {
        return connected;
    }

    /** disconnect */
    public void 龵() {
        connected = false;
    }
}
