/*
 * Display fields of one search hit; getUrl takes a content URL, and the display time is a boxed
 * Long.
 */
package com.evrerel.flagship.content.search;

public interface SearchResultItem {
    public String getThumbUrl();

    public String getUrl(String strContentUrl);

    public String getHeadline();

    public String getBlurb();

    public String getByLine();

    public String getContentType();

    public Long getDisplayDateTime();
}
