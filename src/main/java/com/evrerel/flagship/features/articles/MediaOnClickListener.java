/*
 * Forwards a click to the handler for its media item. The handler is looked up from the provider
 * at each click, and the click is ignored when none is returned.
 */
package com.evrerel.flagship.features.articles;

import android.view.View;

import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;

public class MediaOnClickListener implements View.OnClickListener {

    public MediaItem mediaItem;
    public ArticleItemsClickProvider articleItemsClick;

    public MediaOnClickListener(MediaItem mediaItem, ArticleItemsClickProvider shuttleController) {
        this.mediaItem = mediaItem;
        this.articleItemsClick = shuttleController;
    }

    @Override
    public void onClick(View v) {
        ArticleItemsClick itemsClick = articleItemsClick.getArticleItemsClick();
        // ArticlesFragment's provider returns null once the fragment has no provider activity, so
        // clicks after that do nothing.
        if (itemsClick == null) {
            return;
        }
        itemsClick.onMediaClicked(mediaItem);
    }
}
