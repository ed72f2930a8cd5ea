package com.lorvalor.android.volley.toolbox;

/**
 * Implemented by host activities that share the app's image loader with their fragments and views.
 */
public interface ImageLoaderProvider {
    AnimatedImageLoader getImageLoader();
}
