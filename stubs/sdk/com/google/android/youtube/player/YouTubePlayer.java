// Stand-in for the YouTube Android Player API (no registry serves it): the player that
// YouTubePlayerSupportFragment hands to its OnInitializedListener.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    /** Loads the video with this id and starts it. */
    void loadVideo(String videoId);

    /** Plays the loaded video. */
    void play();

    void setFullscreenControlFlags(int flags);

    void addFullscreenControlFlag(int flag);

    /** What provides a player (the fragment). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
