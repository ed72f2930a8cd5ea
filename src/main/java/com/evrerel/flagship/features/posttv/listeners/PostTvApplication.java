package com.evrerel.flagship.features.posttv.listeners;

import com.evrerel.flagship.features.posttv.VideoManager;

/**
 * An application that owns the shared video player.
 */
public interface PostTvApplication {
    VideoManager getVideoManager();
}
