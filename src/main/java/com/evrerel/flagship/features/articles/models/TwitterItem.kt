/*
 * A tweet as a playable media block. TweetHolder shows userName, userScreenName and text, and
 * builds the tweet's link from the screen name and idStr. The counts default to 0 and the strings
 * to null.
 */
package com.evrerel.flagship.features.articles.models

class TwitterItem(
        var createdAt: String? = null,
        var favoriteCount: Int = 0,
        var retweetCount: Int = 0,
        var idStr: String? = null,
        var mediaUrl: String? = null,
        var text: String? = null,
        var userId: String? = null,
        var userName: String? = null,
        var userScreenName: String? = null,
        var profileImageUrl: String? = null
) : PlayableMediaItem()
