/*
 * Per-page record: the id is set at construction, while content and error stay null until
 * assigned.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public class ArticleData {
    public String id;
    public ArticleModel articleContent;
    public String error;

    public ArticleData(String id) {
        this.id = id;
    }
}
