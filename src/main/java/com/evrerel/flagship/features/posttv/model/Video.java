/*
 * Carries a video's playback and tracking data as public mutable fields; Builder fills one
 * instance through chained setters, and build returns it.
 */
package com.evrerel.flagship.features.posttv.model;

/**
 * A video handed to the shared player: the id is what the player plays (a stream URL for the
 * legacy player), the rest describes it for sharing, ads and tracking.
 */
public class Video {
    public String id;
    public boolean isYouTube;
    public boolean isLive;
    public String shareUrl;
    public String headline;
    public String pageName;
    public String videoName;
    public String videoSection;
    public String videoSource;
    public String videoCategory;
    public String subtitleUrl;
    public String adTagUrl;
    public boolean shouldPlayAds;
    public long startPos;
    public long duration;
    public String contentId;
    public String fallbackUrl;
    public Object source;

    public static class Builder {
        /**
         * Every setter writes into this one instance, so build returns the same object each time,
         * and later setter calls still change a video already handed out.
         */
        private final Video video = new Video();

        /**
         * Each setter returns the builder itself so calls chain, for example new
         * Builder().setId(url).setIsLive(true).build().
         */
        public Builder setId(String id) {
            video.id = id;
            return this;
        }

        public Builder setIsYouTube(boolean isYouTube) {
            video.isYouTube = isYouTube;
            return this;
        }

        public Builder setIsLive(boolean isLive) {
            video.isLive = isLive;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            video.shareUrl = shareUrl;
            return this;
        }

        public Builder setHeadline(String headline) {
            video.headline = headline;
            return this;
        }

        public Builder setPageName(String pageName) {
            video.pageName = pageName;
            return this;
        }

        public Builder setVideoName(String videoName) {
            video.videoName = videoName;
            return this;
        }

        public Builder setVideoSection(String videoSection) {
            video.videoSection = videoSection;
            return this;
        }

        public Builder setVideoSource(String videoSource) {
            video.videoSource = videoSource;
            return this;
        }

        public Builder setVideoCategory(String videoCategory) {
            video.videoCategory = videoCategory;
            return this;
        }

        public Builder setSubtitleUrl(String subtitleUrl) {
            video.subtitleUrl = subtitleUrl;
            return this;
        }

        public Builder setAdTagUrl(String adTagUrl) {
            video.adTagUrl = adTagUrl;
            return this;
        }

        public Builder setShouldPlayAds(boolean shouldPlayAds) {
            video.shouldPlayAds = shouldPlayAds;
            return this;
        }

        public Builder setStartPos(long startPos) {
            video.startPos = startPos;
            return this;
        }

        public Builder setDuration(long duration) {
            video.duration = duration;
            return this;
        }

        public Builder setContentId(String contentId) {
            video.contentId = contentId;
            return this;
        }

        public Builder setFallbackUrl(String fallbackUrl) {
            video.fallbackUrl = fallbackUrl;
            return this;
        }

        /**
         * Stored as given, with no type check.
         */
        public Builder setSource(Object source) {
            video.source = source;
            return this;
        }

        /**
         * No field is required or checked: unset strings stay null, flags false and numbers 0.
         */
        public Video build() {
            return video;
        }
    }
}
