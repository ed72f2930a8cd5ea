/*
 * Mutable base of GalleryParentItem, PlayableMediaItem, AttachedImageItem and ArWikitudeModelItem,
 * with public fields and plain getters. floatPosition holds the codes of
 * Utils.floatPositionToIntValue: 1 floats left and 2 floats right.
 */
package com.evrerel.flagship.features.articles.models;

/**
 * An image block. A float position of 0 is full width; others float beside the text.
 */
public class MediaItem extends ArticleModelItem {
    public int floatPosition;
    public int widthFactor;
    public String type;
    public String surfaceUrl;
    /**
     * These sizes are boxed, so they may be null, and unboxing an unset one into an int throws.
     */
    public Integer imageWidth;
    public Integer imageHeight;
    public String imageCaption;
    public String linkUrl;
    /**
     * Typed Object, so callers must cast it before use.
     */
    public Object source;
    /**
     * Starts true, so the title shows unless setShouldShowTitle(false) is called.
     */
    public boolean shouldShowTitle = true;

    public int getFloatPosition() {
        return floatPosition;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public Object getSource() {
        return source;
    }

    public String getSurfaceUrl() {
        return surfaceUrl;
    }

    public String getType() {
        return type;
    }

    public void setShouldShowTitle(boolean shouldShowTitle) {
        this.shouldShowTitle = shouldShowTitle;
    }

    public boolean shouldShowTitle() {
        return shouldShowTitle;
    }
}
