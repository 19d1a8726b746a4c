// Stand-in for the Facebook SDK's CallbackManager (com.facebook). It invents no account: the
// account comes in the result Intent of the Facebook login screen (request LOGIN_REQUEST_CODE),
// as the device returns it: RESULT_OK with extras "id" (required), "token", "name", "email",
// "gender" and "picture". A cancelled result is onCancel; RESULT_OK without an account is onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    /** Set by LoginButton.registerCallback. */
    public FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("id") == null) {
            loginCallback.onError(new FacebookException("No account in the login result"));
        } else {
            AccessToken token = new AccessToken(data.getExtras());
            AccessToken.setCurrentAccessToken(token);
            // The SDK fetches the profile over the network after login; here it is built at once
            // from the result's extras.
            Profile.setCurrentProfile(new Profile(token));
            loginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
