package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.GalleryParentItem;

/**
 * Hears a tap on an embedded gallery.
 */
public interface EmbeddedGalleryClick {
    void onClick(GalleryParentItem item);
}
