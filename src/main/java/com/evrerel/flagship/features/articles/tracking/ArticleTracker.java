package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Hears the reader's article events: shown, scrolled, and the download and render timings.
 */
public interface ArticleTracker {
    void onArticleShown(ArticleModel articleModel);

    void onArticleStartedScrolling(ArticleModel articleModel);

    void onArticleEndedScrolling(ArticleModel articleModel);

    void startArticleDownload(String message);

    void stopArticleDownload(String message);

    void startArticleRender(String message);

    void stopArticleRender(String message);

    void articleLoaded(String message);

    void logArticleMetrics(String message);
}
