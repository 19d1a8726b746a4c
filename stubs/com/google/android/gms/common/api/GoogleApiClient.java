// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api). It holds
// the Google account that signed in through it (set by Auth's getSignInResultFromIntent); it never
// connects to a service.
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

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            // This is ignored, so the client never connects, unlike the real one, which follows
            // the activity's lifecycle.
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addApi(Api api, GoogleSignInOptions options) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // The callbacks are dropped, so onConnected never fires, as the real client's would on
            // connecting.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
