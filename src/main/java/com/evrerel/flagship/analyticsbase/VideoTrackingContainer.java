/*
 * Holds a video's name and duration for tracking in public fields with plain accessors; the
 * duration is 0.0 and the name null until set.
 */
package com.evrerel.flagship.analyticsbase;

public class VideoTrackingContainer {

    public double videoDuration;
    public String videoName;

    public VideoTrackingContainer() {
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
