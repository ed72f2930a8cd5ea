package com.evrerel.flagship.features.posttv.listeners;

/**
 * What a player reports its loading, views and tracking events to (the VideoManager).
 */
public interface VideoListener {
}
