package com.evrerel.flagship.features.articles.tracking;

/**
 * A host that supplies the article tracker.
 */
public interface ArticleTrackerProvider {

    ArticleTracker getArticleTracker();
}
