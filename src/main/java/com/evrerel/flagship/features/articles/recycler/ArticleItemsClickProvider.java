package com.evrerel.flagship.features.articles.recycler;

/**
 * Supplies the current handler of article taps.
 */
public interface ArticleItemsClickProvider {

    ArticleItemsClick getArticleItemsClick();

    boolean shouldZoomOnScroll();
}
