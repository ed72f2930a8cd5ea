/*
 * Holds one article URL string, which the getter returns as stored.
 */
package com.selrator.config;

public final class Articles {
    public String articleUrl;

    public final String getArticleUrl() {
        return this.articleUrl;
    }
}
