/*
 * Base for YouTube player screens that recovers from a failed player setup. A failure the user can
 * fix shows the library's error dialog under request code 1. When a result for that code comes
 * back, the player is set up again through the subclass's provider, with this activity as
 * listener, so a further failure repeats the cycle.
 */
package com.dorvemex.english.pronunciation.base;

import android.app.Dialog;
import android.content.Intent;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class RecoverableYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            int REQUEST_CODE = 1;
            Dialog dialog = errorReason.getErrorDialog(this, REQUEST_CODE);
            dialog.show();
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int REQUEST_CODE = 1;
        // resultCode is not checked, so the retry runs whatever the user did in the recovery
        // screen.
        if (requestCode == REQUEST_CODE) {
            getPlayerProvider().initialize(AppPreferences.encryptedValue2, this);
        }
    }
}
