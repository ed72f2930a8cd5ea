package com.evrerel.flagship.features.posttv.model;

/**
 * Video playback events that are tracked.
 */
public enum TrackingType {
    ON_PLAY_STARTED,
    ON_PLAY_COMPLETED
}
