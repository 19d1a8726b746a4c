// Stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player); the stand-in player never fails to initialise.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // This shows just the name, whereas the real dialog offers to resolve the error.
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
