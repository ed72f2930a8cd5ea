package com.evrerel.flagship.features.posttv.listeners;

import android.app.Activity;

import com.evrerel.flagship.features.posttv.VideoManager;

/**
 * An application that owns the shared video player.
 */
public interface PostTvApplication {
    VideoManager getVideoManager();

    /**
     * Releases the player; the next getVideoManager starts a fresh one.
     */
    void releaseVideoManager();

    /**
     * The activity in front, or null.
     */
    Activity getCurrentActivity();
}
