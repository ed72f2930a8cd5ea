/*
 * Holds page-level tracking values read by Gson. Its @SerializedName annotations map snake_case or
 * run-together keys such as page_name, columnname and sectionfront onto camelCase properties.
 * Every property is a nullable String defaulting to null, so keys absent from the JSON stay null,
 * and page_num, op_ranking and track_scrolling are also kept as text. Because it is Serializable,
 * an instance can be stored or passed as a Java-serialized object.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tracking(
    @SerializedName("page_name")
    var pageName: String? = null,
    var platform: String? = null,
    var site: String? = null,
    @SerializedName("page_type")
    var pageType: String? = null,
    var section: String? = null,
    var channel: String? = null,
    var subsection: String? = null,
    var hierarchy: String? = null,
    @SerializedName("content_type")
    var contentType: String? = null,
    @SerializedName("story_type")
    var storyType: String? = null,
    var headline: String? = null,
    var author: String? = null,
    var source: String? = null,
    @SerializedName("content_id")
    var contentID: String? = null,
    @SerializedName("page_num")
    var pageNum: String? = null,
    @SerializedName("op_ranking")
    var opRanking: String? = null,
    @SerializedName("columnname")
    var columnName: String? = null,
    @SerializedName("blogname")
    var blogName: String? = null,
    var published: String? = null,
    @SerializedName("news_or_commercial")
    var newsOrCommercial: String? = null,
    @SerializedName("commercial_node")
    var commercialNode: String? = null,
    @SerializedName("content_category")
    var contentCategory: String? = null,
    @SerializedName("sectionfront")
    var sectionFront: String? = null,
    @SerializedName("track_scrolling")
    var trackScrolling: String? = null): Serializable
