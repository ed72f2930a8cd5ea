package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a 415 or 206 answer: where the content really is.
 */
public class NativeFourFifteen {
    @SerializedName("contenturl")
    public String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }
}
