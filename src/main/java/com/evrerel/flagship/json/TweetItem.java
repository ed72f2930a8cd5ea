/*
 * A tweet embed item with an optional video URL and flag, and nested Content holding the text,
 * counts, author and media entries. Each nested class is Serializable, so the whole item can be
 * serialized along with Item.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class TweetItem extends Item {
    public String videoUrl;
    /**
     * This is a primitive, so it is false unless the JSON sets it.
     */
    public boolean tweetVideo;
    public Content content;

    public Content getContent() {
        return content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isTweetVideo() {
        return tweetVideo;
    }

    public static class Content implements Serializable {
        public String title;
        public String providerName;
        public String createdAt;
        public String idStr;
        public String text;
        /**
         * The counts are boxed, so they stay null when missing rather than reading as zero.
         */
        public Integer favoriteCount;
        public Integer retweetCount;
        public Entries entries;
        public User user;
    }

    public static class Entries implements Serializable {
        public Media[] media;
    }

    public static class Media implements Serializable {
        public String type;
        public String mediaUrl;
    }

    public static class User implements Serializable {
        public String idStr;
        public String name;
        public String screenName;
        public String profileImageUrl;
    }
}
