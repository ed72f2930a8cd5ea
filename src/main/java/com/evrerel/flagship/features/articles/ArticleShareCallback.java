package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Shares an article, or a quote from it when quote is not empty.
 */
public interface ArticleShareCallback {

    void shareArticle(ArticleModel articleModel, CharSequence quote);
}
