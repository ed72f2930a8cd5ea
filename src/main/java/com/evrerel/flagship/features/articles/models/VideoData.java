package com.evrerel.flagship.features.articles.models;

/**
 * Metadata class for a video.
 */
public class VideoData extends PlayableMediaItem {
    public String videoUrl;

    public String videoId;

    public String videoHost;

    public String videoSourceId;

    public String videoSource;

    public String videoTitle;

    public String videoSlug;

    public String videoCredit;

    public String videoClassification;

    public String videoOwner;

    public String videoShareUrl;

    public String subtitlesUrl;

    public String contentId;

    public String fallbackURL;

    public boolean vertical;

    public boolean isLive;

    public long duration;

    public int placement;

    public int widthFactor;

    public boolean isPlayAds;

    public String pageName;

    /**
     * Flag to specify that the video has been upscaled
     */
    public boolean upScale;

    public String contentSource;

    public String contentSubSection;

    public String adTagUrl;

    /**
     * Nothing here initialises this array, so it is null until it is assigned.
     */
    public VideoData[] relatedVideos;

    /**
     * Number of times to loop a video. Set it to 0 for no loop
     * Defaults to 0
     */
    public int loop = 0;
    /**
     * If the video should auto play
     */
    public boolean autoPlay = false;
    /**
     * Whether the video is an animation.
     */
    public boolean animated = false;

    /**
     * Whether only the pre-roll ad should be played.
     */
    public boolean preRollOnly = false;

    /**
     * This is set to true if you want to play ad for every video in the list.
     */
    public boolean playAdForEachVideo = false;

    /**
     * This is used to set whether the pre-roll ad should auto play.
     * This is the auto play setting for the ad and not the video
     */
    public boolean autoPlayPreRoll = false;

    /**
     * Default constructor.
     */
    public VideoData() {
    }

    /**
     * Gets the display video title
     *
     * @return The video caption if the title is 'null'. Else, the video title.
     */
    public CharSequence getDisplayTitle() {
        // Only a null title falls back to the caption. An empty title is returned as is.
        return (videoTitle == null) ? getVideoCaption() : videoTitle;
    }

    @Override
    public String toString() {
        // Prints only the URL, title, autoplay flag and image, so instances that differ in other
        // fields can print alike.
        return "VideoData{" +
          "videoUrl='" + videoUrl + '\'' +
          ", videoTitle=" + videoTitle +
          ", autoPlay=" + autoPlay +
          ", videoImage=" + getVideoImage() +
          '}';
    }

}
