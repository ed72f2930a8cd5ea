/*
 * An Instagram embed item holding a preview image URL and size, a content type, and the embed's
 * Content with its title, provider, URL and size.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class InstagramItem extends Item {
    public String imageURL;
    /**
     * Width and height are boxed Integers, so a missing size stays null instead of becoming 0.
     */
    public Integer imageWidth;
    public Integer imageHeight;
    public ContentType contentType;
    public Content content;

    public Content getContent() {
        return content;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getImageURL() {
        return imageURL;
    }

    public enum ContentType {
        /**
         * VIDEO is the only constant this enum declares.
         */
        VIDEO
    }

    /**
     * The embed's description of the post.
     */
    public static class Content implements Serializable {
        public String title;
        public String providerName;
        public String url;
        public Integer width;
        public Integer height;
    }
}
