package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Hears which article page is on screen.
 */
public interface ArticlePageEvent {

    void onArticleUrlChanged(String url, boolean shouldDeliverDescriptionVideoResults);

    void onPageOnScreen(int position, ArticleModel articleModel, String articleUrl);
}
