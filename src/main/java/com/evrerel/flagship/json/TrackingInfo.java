/*
 * Serializable bag of analytics tracking values for a piece of content. Gson fills it from the
 * "omniture" member of NativeContent, with taxonomy data nested in AdditionalProperties. Every
 * field is public, and each one except the two dates and additionalProperties starts explicitly
 * null, so absent JSON keys read as null through the getters. Only pageName, title and contentURL
 * have setters, so callers can replace those three after parsing.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TrackingInfo implements Serializable {
    public String pageName = null;
    public String channel = null;
    public String contentSubsection = null;
    public String contentType = null;
    public String contentAuthor = null;
    public String searchKeywords = null;
    public String pageFormat = null;
    public String blogName = null;
    public String contentSource = null;
    public String interfaceType = null;
    public String contentId = null;
    public String contentURL = null;
    /**
     * A JSON array of strings, kept apart from searchKeywords, which is a single string.
     */
    public List<String> keywords = null;
    /**
     * Parsed by whichever Date adapter the Gson in use registers; through NativeContent.parse that
     * adapter is DateTimeDeserializer with medium styles.
     */
    public Date published;
    public Date lmt;
    public String articleId = null;
    public String title = null;

    @SerializedName("additionalProperties")
    public AdditionalProperties additionalProperties;

    public AdditionalProperties getAdditionalProperties() {
        return additionalProperties;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getBlogName() {
        return blogName;
    }

    public String getChannel() {
        return channel;
    }

    public String getContentAuthor() {
        return contentAuthor;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentSource() {
        return contentSource;
    }

    public String getContentSubsection() {
        return contentSubsection;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public Date getLmt() {
        return lmt;
    }

    public String getPageFormat() {
        return pageFormat;
    }

    public String getPageName() {
        return pageName;
    }

    public Date getPublished() {
        return published;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public String getTitle() {
        return title;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
