/*
 * Sets up a YouTube player once it has initialized, then loads the stored video id or resumes a
 * restored player; subclasses provide the handling for failure.
 */
package com.selrator.video;

import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeController implements YouTubePlayer.OnInitializedListener {

    public final String videoId;

    public YouTubeController(CommonVideoActivity activity, String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer player, boolean wasRestored) {
        // setFullscreenControlFlags replaces any earlier flags, and the two calls below add to
        // them.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // a restored player already has the video loaded
        if (wasRestored) {
            player.play();
            return;
        }
        // loadVideo loads and starts the id given to the constructor.
        player.loadVideo(videoId);
    }
}
