// Stand-in for Google+'s Plus entry point (com.google.android.gms.plus): the person is the one of
// the account signed in through the client.
package com.google.android.gms.plus;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");

    public static final AccountApi AccountApi = new AccountApi();

    public static final PeopleApi PeopleApi = new PeopleApi();

    public static final class AccountApi {
        public void clearDefaultAccount(GoogleApiClient client) {
            client.signedInAccount = null;
        }
    }

    public static final class PeopleApi {
        /** Null while no account is signed in through the client. */
        public Person getCurrentPerson(GoogleApiClient client) {
            if (client.signedInAccount == null) {
                return null;
            }
            Bundle data = client.signedInAccount.data;
            return new Person(data.getString("picture"), data.getInt("gender"));
        }
    }
}
