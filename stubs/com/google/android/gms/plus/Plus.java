// Stand-in for Google+'s Plus entry point (com.google.android.gms.plus, obfuscated names as
// called): the person is the one of the account signed in through the client.
package com.google.android.gms.plus;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.u9fbb.u9fbb.u9fbb_2;

public final class Plus {
    /** API */
    public static final Api 龺 = new Api("Plus.API");

    /** AccountApi */
    public static final AccountApi 龶 = new AccountApi();

    /** PeopleApi */
    public static final PeopleApi 龷 = new PeopleApi();

    public static final class AccountApi {
        /** clearDefaultAccount */
        public void 龻(GoogleApiClient client) {
            client.signedInAccount = null;
        }
    }

    public static final class PeopleApi {
        /** getCurrentPerson: null while no account is signed in through the client. */
        public u9fbb_2 龻(GoogleApiClient client) {
            if (client.signedInAccount == null) {
                return null;
            }
            Bundle data = client.signedInAccount.data;
            return new u9fbb_2(data.getString("picture"), data.getInt("gender"));
        }
    }
}
