// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player):
// it plays nothing; it keeps the cued video id (videoId), the
// control flags and the fullscreen state, and reports fullscreen changes to its listener.
package com.google.android.youtube.player;

public class YouTubePlayer {
    public static final int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    /** The video id last cued, or null. */
    public String videoId;
    private int controlFlags;
    private OnFullscreenListener fullscreenListener;

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public void addFullscreenControlFlag(int flag) {
        controlFlags |= flag;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    public void cueVideo(String videoId) {
        // This only stores the ID, whereas the real player loads the video's thumbnail without
        // playing.
        this.videoId = videoId;
    }

    public int getFullscreenControlFlags() {
        return controlFlags;
    }

    public void setFullscreenControlFlags(int flags) {
        controlFlags = flags;
    }

    public void setFullscreen(boolean fullscreen) {
        // Nothing goes fullscreen and the control flags change nothing; only the listener is told.
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
