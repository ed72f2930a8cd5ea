package com.evrerel.flagship.features.articles;

/**
 * Has no members; BaseArticleFragment receives implementations as an Observable from its provider.
 */
public interface ArticleManager {
}
