package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.MediaItem;

/**
 * Handles taps on the blocks of an article.
 */
public interface ArticleItemsClick {

    void onLinkClick(String url);

    void onMediaClicked(MediaItem item);

    void onVideoClicked(MediaItem item, long position);

    void onWebviewStart(String url);

    void onTweetItemClick(String url);
}
