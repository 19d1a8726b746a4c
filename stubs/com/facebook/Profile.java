// Stand-in for the Facebook SDK's Profile (com.facebook): the signed-in account's profile.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;
    private final AccessToken token;

    Profile(AccessToken token) {
        this.token = token;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    /** The "picture" of the login result, or an empty Uri when it gave none. */
    public Uri getProfilePictureUri(int width, int height) {
        // Width and height are ignored; the SDK builds a picture URL of that size.
        String picture = token.account.getString("picture");
        return picture != null ? Uri.parse(picture) : Uri.EMPTY;
    }
}
