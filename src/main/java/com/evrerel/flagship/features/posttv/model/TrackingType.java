package com.evrerel.flagship.features.posttv.model;

/**
 * Video playback events that are tracked.
 */
public enum TrackingType {
    ON_PLAY_STARTED,
    ON_PLAY_COMPLETED,
    VIDEO_PERCENTAGE_WATCHED,
    AD_PLAY_STARTED,
    AD_PLAY_COMPLETED,
    ON_MUTE,
    ON_SHARE,
    ON_OPEN_FULL_SCREEN
}
