package com.evrerel.flagship.features.articles;

import rx.Observable;

/**
 * A host that supplies the article manager to the reader's fragments.
 */
public interface ArticleManagerProvider {

    Observable<? extends ArticleManager> getArticleManager();

    void showToolbars();
}
