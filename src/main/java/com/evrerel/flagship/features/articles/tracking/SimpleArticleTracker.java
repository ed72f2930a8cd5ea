/*
 * Gives all nine ArticleTracker methods empty bodies. A method added to the interface therefore
 * needs a stub here, or else every subclass has to supply it. Being concrete, the class can also
 * be passed wherever a tracker is required but nothing should be tracked.
 */
package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * An ArticleTracker that records nothing; subclasses override the stages they track.
 */
public class SimpleArticleTracker implements ArticleTracker {

    /**
     * Overrides need not call super, because every base body is empty.
     */
    @Override
    public void startArticleDownload(String id) {
    }

    @Override
    public void stopArticleDownload(String id) {
    }

    @Override
    public void startArticleRender(String id) {
    }

    @Override
    public void stopArticleRender(String id) {
    }

    @Override
    public void articleLoaded(String id) {
    }

    @Override
    public void logArticleMetrics(String id) {
    }

    @Override
    public void onArticleShown(ArticleModel articleModel) {
    }

    @Override
    public void onArticleStartedScrolling(ArticleModel articleModel) {
    }

    @Override
    public void onArticleEndedScrolling(ArticleModel articleModel) {
    }
}
