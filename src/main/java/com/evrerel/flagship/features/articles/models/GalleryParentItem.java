package com.evrerel.flagship.features.articles.models;

import java.util.List;

/**
 * A gallery block, shown by its top image; its images open in place.
 */
public class GalleryParentItem extends MediaItem {
    public String title;
    public List<GalleryChildItem> images;
    public boolean isOpen;

    public String getTitle() {
        return title;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
