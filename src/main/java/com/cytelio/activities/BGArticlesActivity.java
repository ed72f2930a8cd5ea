/*
 * Article screen that sends favourite, share and notification-open events to the BGMeasurement
 * singleton. It also builds, on first request, the ad injector and article tracker that
 * ArticlesActivity asks for. Favourite and share events are packed by articleTrackingContainer and
 * differ only in what becomes the source id. Gallery clicks send nothing.
 */
package com.cytelio.activities;

import com.cytelio.ads.AdInfoImpl;
import com.cytelio.tracking.BGArticleTracker;
import com.cytelio.tracking.BGMeasurement;
import com.evrerel.flagship.analyticsbase.ArticleTrackingContainer;
import com.evrerel.flagship.analyticsbase.NotificationTrackingContainer;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.json.TrackingInfo;
import com.selrator.ads.articles.WlAdInjector;
import com.selrator.articles.ArticlesActivity;

/**
 * The app's article reader: the articles screen with this app's analytics, article ads and
 * article tracker.
 */
public class BGArticlesActivity extends ArticlesActivity {

    /**
     * Created on the first getAdInjector call and kept for the life of the activity.
     */
    public AdInjector adInjector;
    public ArticleTracker articleTracker;

    @Override
    public void trackFavorite(String title, String contentUrl, String shareUrl, String searchKeywords, String author,
                              ArticleModel articleModel, TrackingInfo trackingInfo) {
        // The article model's id becomes the source id. The content URL, keywords and author are
        // not sent.
        BGMeasurement.sInstance.trackFavorite(articleTrackingContainer(title, shareUrl, articleModel.getId(), trackingInfo));
    }

    @Override
    public void trackOpenNotification(String articleUrl, String contentUrl, String priority, String receivedDate,
                                      String sentDate, String articleId, TrackingInfo trackingInfo) {
        // Only four of the arguments are sent: the article id as push id, the content URL as push
        // URL, the priority as headline and the received date as timestamp.
        NotificationTrackingContainer container = new NotificationTrackingContainer();
        container.setPushId(articleId);
        container.setPushUrl(contentUrl);
        container.setHeadline(priority);
        container.setTimestamp(receivedDate);
        BGMeasurement.sInstance.trackOpenNotification(container);
    }

    @Override
    public void trackShare(String title, String articleType, String shareUrl, String slug, String author,
                           TrackingInfo info, String articleUrl) {
        // Here the article URL, not an id, becomes the source id.
        BGMeasurement.sInstance.trackShare(articleTrackingContainer(title, shareUrl, articleUrl, info));
    }

    /**
     * The app's measurement has no gallery event: a gallery opened from an article is counted by
     * the gallery's own page view.
     */
    @Override
    public void trackGalleryClick(TrackingInfo info, String shareUrl) {
    }

    @Override
    public AdInjector getAdInjector() {
        if (adInjector == null) {
            // The sections ad key is read from the launching intent's extra at first use only. A
            // later change to the intent doesn't reach the injector that already exists.
            adInjector = new WlAdInjector(this, true, new AdInfoImpl(getApplicationContext()),
                    getIntent().getStringExtra(PARAM_SECTIONS_AD_KEY));
        }
        return adInjector;
    }

    @Override
    public ArticleTracker getArticleTracker() {
        if (articleTracker == null) {
            // Built once, with the application context.
            articleTracker = new BGArticleTracker(getApplicationContext());
        }
        return articleTracker;
    }

    /**
     * Shared by trackFavorite and trackShare; the tracking info goes into the container unchanged.
     */
    public ArticleTrackingContainer articleTrackingContainer(String title, String sharedUrl, String sourceId,
                                                             TrackingInfo trackingInfo) {
        ArticleTrackingContainer container = new ArticleTrackingContainer();
        container.setTitle(title);
        container.setSharedUrl(sharedUrl);
        container.setSourceId(sourceId);
        container.setTrackingInfo(trackingInfo);
        return container;
    }
}
