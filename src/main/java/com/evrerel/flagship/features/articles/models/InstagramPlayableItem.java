/*
 * Playable media block adding an author name and a video flag, both read through getters.
 */
package com.evrerel.flagship.features.articles.models;

public class InstagramPlayableItem extends PlayableMediaItem {
    public boolean hasVideo;
    public String authorName;

    public String getAuthorName() {
        return authorName;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
}
