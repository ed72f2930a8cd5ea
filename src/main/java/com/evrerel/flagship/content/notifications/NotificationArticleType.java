/*
 * Gson reads the JSON values "article" and "video" into these two constants.
 */
package com.evrerel.flagship.content.notifications;

import com.google.gson.annotations.SerializedName;

public enum NotificationArticleType {
    @SerializedName("article")
    ARTICLE,
    @SerializedName("video")
    VIDEO,
}
