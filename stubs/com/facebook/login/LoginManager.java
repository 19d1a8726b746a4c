// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): logging out forgets the
// signed-in account.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.Profile;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    /** getInstance */
    public static LoginManager 龻() {
        return instance;
    }

    /** logOut */
    public void 龺() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
