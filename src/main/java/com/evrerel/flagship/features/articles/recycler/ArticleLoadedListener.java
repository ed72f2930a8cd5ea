/*
 * Called with the model and pager position of an article that has loaded.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public interface ArticleLoadedListener {

    void onArticleLoaded(ArticleModel articleModel, int position);
}
