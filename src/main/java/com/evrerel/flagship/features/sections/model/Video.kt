/*
 * Describes a video by its YouTube id, stream URL, live flag and tracking data. isLive defaults to
 * false and the other fields default to null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Video @JvmOverloads constructor(
    @SerializedName("youtube_id")
    var youTubeId: String? = null,
    @SerializedName("stream_url")
    var streamUrl: String? = null,
    @SerializedName("is_live")
    var isLive: Boolean = false,
    var omniture: VideoTracking? = null): Serializable
