package com.evrerel.flagship.features.posttv.players.legacy.ads;

/**
 * What the ads controller tells the player about the ad's progress.
 */
public interface WapoAdsListener {

    void onAdError();

    void onAdPlay();

    void onAdPlaybackStarted();

    void onAdPlaybackCompleted();

    void onContentResumed();

    void onPlaybackResumed();

    void resumeContent();
}
