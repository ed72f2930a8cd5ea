/*
 * Volley error carrying the content URL it was constructed with, exposed through a final field and
 * a getter.
 */
package com.evrerel.flagship.features.articles;

import com.android.volley.VolleyError;

public class Article415Error extends VolleyError {
    public final String contentUrl;
    public Article415Error(String contentUrl){
        this.contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
