/*
 * Holds one audio entry parsed from snake_case JSON keys; every field except the subscribe flag,
 * which defaults to false, may be null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Audio(
        @SerializedName("media_id") var mediaId: String? = null ,
        @SerializedName("stream_url") var streamUrl: String? = null,
        var duration: Long? = null,
        @SerializedName("show_subscribe") var shouldShowSubscribe: Boolean = false,
        var position: String? = null
) : Serializable
