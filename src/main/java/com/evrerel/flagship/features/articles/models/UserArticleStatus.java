package com.evrerel.flagship.features.articles.models;

/**
 * One row of the reader's saved articles: the article's key (its url, also the content id the
 * reader compares), what the list shows, and the row's view type (1 text only, 0 with a photo).
 */
public class UserArticleStatus {
    public enum Type {
        FAVORITE
    }

    public final String id;
    public final String articleUrl;
    public final String headline;
    public final String byLine;
    public final String summary;
    public final String imageUrl;
    public final long timeStamp;

    public UserArticleStatus(String id, String articleUrl, String headline, String byLine, String summary, String imageUrl, long timeStamp) {
        this.id = id;
        this.articleUrl = articleUrl;
        this.headline = headline;
        this.byLine = byLine;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.timeStamp = timeStamp;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getContentId() {
        return articleUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getByLine() {
        return byLine;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return imageUrl == null ? 1 : 0;
    }
}
