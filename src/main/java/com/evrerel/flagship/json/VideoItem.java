/*
 * A video item holding its titles and caption, its media, fallback and subtitle URLs, a poster
 * image and size, placement and padding, duration, flags, source metadata, ad settings, a content
 * id and tracking info.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class VideoItem extends Item {
    public String title;
    public String blurb;
    public String videoCaption;
    public String host;
    public String mediaURL;
    public String fallbackURL;
    public String subtitlesURL;
    public String shareUrl;
    public String imageURL;
    /**
     * The sizes and paddings are boxed, so missing values stay null.
     */
    public Integer imageWidth;
    public Integer imageHeight;
    public String placement;
    public String widthFactor;
    public Integer topPadding;
    public Integer bottomPadding;
    /**
     * Duration is a primitive long, so a missing duration reads as 0.
     */
    public long duration;
    /**
     * These flags are primitives, so each is false when the JSON omits it.
     */
    public boolean isUpscale;
    public boolean isVertical;
    public boolean isPreRollOnly;
    public String videoClassification;
    public String videoOwner;
    public String videoSlug;
    public String videoSource;
    public String videoSourceid;
    public AdConfig adConfig;
    public Content content;
    public TrackingInfo omniture;

    public String getPlacement() {
        return placement;
    }

    public String getWidthFactor() {
        return widthFactor;
    }

    public static class Content implements Serializable {
        public String id;
    }
}
