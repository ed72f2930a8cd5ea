package com.evrerel.flagship.features.posttv.listeners;

import androidx.fragment.app.Fragment;

import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;

/**
 * An activity that hosts video players.
 */
public interface PostTvActivity {

    void addFragment(int viewId, Fragment fragment);

    void removeFragment(Fragment fragment);

    void shareVideo(String title, String url);

    void onVideoStarted();

    void onTrackingEvent(TrackingType trackingType, Video video, Object param);

    /**
     * Picture-in-picture is off unless the activity offers it.
     */
    default boolean isPIPEnabled() {
        return false;
    }

    default void startPIP(Video video) {
    }
}
