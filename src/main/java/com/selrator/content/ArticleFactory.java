package com.selrator.content;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.json.NativeContent;

import rx.Observable;

/**
 * Loads native articles and maps them to the reader's and the saved list's models.
 */
public interface ArticleFactory {
    Observable<NativeContent> createArticleRequest(String url, boolean shouldBypassCache);

    ArticleModel mapArticle(NativeContent nativeArticle);

    UserArticleStatus mapArticleStatus(String articleUrl, ArticleModel article);

    boolean isContentIdUrl(String url);
}
