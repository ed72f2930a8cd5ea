package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * BaseMainActivity.openArticle routes by ordinal: 2 opens the gallery, 0, 1 and 3 the native
 * article, the others a web view.
 */
enum class LinkType {
    @SerializedName("article")
    ARTICLE,
    @SerializedName("blog")
    BLOG,
    @SerializedName("gallery")
    GALLERY,
    @SerializedName("video")
    VIDEO,
    @SerializedName("web")
    WEB,
    @SerializedName("none")
    NONE
}
