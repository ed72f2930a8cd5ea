package com.evrerel.flagship.features.articles.tracking;

public interface ArticleTrackerProvider {
    ArticleTracker getArticleTracker();
}
