package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.util.List;

import rx.Observable;

/**
 * Loads articles and keeps the reader's saved articles; BaseArticleFragment receives
 * implementations as an Observable from its provider.
 */
public interface ArticleManager {
    Observable<ArticleModel> getArticle(String urlKey);

    Observable<List<UserArticleStatus>> getUserArticlesByStatusType(UserArticleStatus.Type type);

    Observable<Void> setUserArticleStatus(boolean setStatus, String contentId, List<UserArticleStatus> savedStates,
                                          List<String> articleUrls, UserArticleStatus.Type savedStatusType);
}
