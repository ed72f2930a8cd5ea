/*
 * Callbacks for the stages of an article. Download and render come as start/stop pairs keyed by
 * id, loaded and metrics are also keyed by id, and shown and scrolling events receive the model.
 */
package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Hears the stages of an article's download, rendering and reading.
 */
public interface ArticleTracker {

    void startArticleDownload(String id);

    void stopArticleDownload(String id);

    void startArticleRender(String id);

    void stopArticleRender(String id);

    void articleLoaded(String id);

    void logArticleMetrics(String id);

    void onArticleShown(ArticleModel articleModel);

    void onArticleStartedScrolling(ArticleModel articleModel);

    void onArticleEndedScrolling(ArticleModel articleModel);
}
