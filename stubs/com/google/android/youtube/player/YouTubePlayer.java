// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player,
// obfuscated members as called): it plays nothing; it keeps the cued video id (videoId), the
// control flags and the fullscreen state, and reports fullscreen changes to its listener.
package com.google.android.youtube.player;

public class YouTubePlayer {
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

    /** addFullscreenControlFlag */
    public void 龺(int flag) {
        controlFlags |= flag;
    }

    /** setOnFullscreenListener */
    public void 龻(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** cueVideo */
    public void 龻(String videoId) {
        this.videoId = videoId;
    }

    /** getFullscreenControlFlags */
    public int 龻() {
        return controlFlags;
    }

    /** setFullscreenControlFlags */
    public void 龻(int flags) {
        controlFlags = flags;
    }

    /** setFullscreen */
    public void 龻(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
