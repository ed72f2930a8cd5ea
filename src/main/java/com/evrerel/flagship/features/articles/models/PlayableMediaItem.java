/*
 * Adds preview fields to MediaItem. previewWidth and previewHeight are boxed and may be null, and
 * videoCaption is a CharSequence, so it can carry spans.
 */
package com.evrerel.flagship.features.articles.models;

/**
 * A video block, shown by its preview image.
 */
public class PlayableMediaItem extends MediaItem {
    public Integer previewWidth;
    public Integer previewHeight;
    public CharSequence videoCaption;
    public String videoImage;

    public Integer getPreviewHeight() {
        return previewHeight;
    }

    public Integer getPreviewWidth() {
        return previewWidth;
    }

    public CharSequence getVideoCaption() {
        return videoCaption;
    }

    public String getVideoImage() {
        return videoImage;
    }
}
