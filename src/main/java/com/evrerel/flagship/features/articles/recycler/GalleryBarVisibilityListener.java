package com.evrerel.flagship.features.articles.recycler;

/**
 * Declares no methods, so implementing it adds no behavior.
 */
public interface GalleryBarVisibilityListener {
}
