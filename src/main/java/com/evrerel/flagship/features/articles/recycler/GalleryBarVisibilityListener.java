package com.evrerel.flagship.features.articles.recycler;

/**
 * Hears the gallery close bar's visibility (View.VISIBLE or View.GONE).
 */
public interface GalleryBarVisibilityListener {
    void onGalleryCloseBarVisibilityChanged(int visibility);
}
