package com.evrerel.flagship.features.articles.models;

/**
 * One block of an article as the reader shows it. Header blocks (headline, byline...) come before
 * the body.
 */
public abstract class ArticleModelItem {
    public boolean header;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
