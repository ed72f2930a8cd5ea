package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * An article tracker that records nothing; subclasses track the events they need.
 */
public class SimpleArticleTracker implements ArticleTracker {
    @Override
    public void onArticleShown(ArticleModel articleModel) {
    }

    @Override
    public void onArticleStartedScrolling(ArticleModel articleModel) {
    }

    @Override
    public void onArticleEndedScrolling(ArticleModel articleModel) {
    }

    @Override
    public void startArticleDownload(String message) {
    }

    @Override
    public void stopArticleDownload(String message) {
    }

    @Override
    public void startArticleRender(String message) {
    }

    @Override
    public void stopArticleRender(String message) {
    }

    @Override
    public void articleLoaded(String message) {
    }

    @Override
    public void logArticleMetrics(String message) {
    }
}
