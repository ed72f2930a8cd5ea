package com.evrerel.plugins;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;

/**
 * This Activity Plugin encapsulates all the article-related hooks.
 *
 * Methods available:
 *      shareArticle(ArticleModel articleViewData, CharSequence message)
 *      onPageOnScreen(int duration, ArticleModel articleViewData, String sectionFront)
 *      onGalleryChildClick(String galleryID, String childId, String sectionFront)
 *      onGalleryClick(String contentId, String sectionFront)
 *      onPhotoClick(String pageId, String sectionFront)
 *      onVideoClicked(MediaItem mediaItem, long duration)
 *      onArticleLoaded(ArticleModel articleModel, int scrollY)
 *      onArticleLoadingError(String message, int loadTime)
 *      onArticleStatusChanged(boolean error, boolean status)
 */
@SuppressWarnings("unused")
public class ArticlesActivityPlugin extends ActivityPlugin {

    /**
     * Every hook here is empty, so a subclass overrides only the events it cares about and callers
     * can invoke any hook without checking what it handles.
     */
    public void shareArticle(ArticleModel articleViewData, CharSequence message) {}

    public void onPageOnScreen(int duration, ArticleModel articleViewData, String sectionFront) {}

    public void onGalleryChildClick(String galleryID, String childId, String sectionFront) {}

    public void onGalleryClick(String contentId, String sectionFront) {}

    /**
     * This hook and the tracking, webview and link hooks below are not in the class summary list,
     * but they are likewise no-ops unless overridden.
     */
    public void onTweetItemClick(String tweetId) {}

    public void onPhotoClick(String pageId, String sectionFront) {}

    public void onVideoClicked(MediaItem mediaItem, long duration) {}

    public void onTrackingVideoEvent(TrackingType trackingType, Video video, Object eventData) {}

    public void onWebviewStart(String urlString) {}

    public void onArticleLoaded(ArticleModel articleModel, int scrollY) {}

    public void onArticleLoadingError(String message, int loadTime) {}

    public void onArticleStatusChanged(boolean error, boolean status) {}

    public void onLinkClick(String linkUrl) {}
}
