/*
 * Sets out what a player exposes to its owner: its id and current video, starting playback,
 * resuming, sticky-state changes and release.
 */
package com.evrerel.flagship.features.posttv.listeners;

import com.evrerel.flagship.features.posttv.model.Video;

/**
 * A player that the VideoManager drives.
 */
public interface VideoPlayer {

    String getId();

    Video getVideo();

    void playVideo(Video video);

    void onActivityResume();

    void onStickyPlayerStateChanged(boolean isSticky);

    void release();
}
