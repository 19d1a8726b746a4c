// Stand-in for the YouTube Android Player API's YouTubePlayerView
// (com.google.android.youtube.player): a plain FrameLayout that takes the developer key and
// reports onInitializationSuccess with its player (field player), posted on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public final YouTubePlayer player = new YouTubePlayer();
    private String developerKey;

    /**
     * This takes any Context, whereas the real view throws IllegalStateException unless it is a
     * YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }
}
