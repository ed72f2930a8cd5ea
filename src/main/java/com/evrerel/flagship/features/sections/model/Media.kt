package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * MediaDeserializer sets aspectRatio (width / height) from the JSON width and height.
 */
data class Media(
        var url: String? = null,
        var caption: String? = null,
        @SerializedName("promo_image_url")
        var promoImageURL: String? = null,
        @SerializedName("art_position")
        var artPosition: ArtPosition? = null,
        @SerializedName("art_width")
        var artWidth: ArtWidth? = null,
        var video: Video? = null,
        var aspectRatio: Float = 0f) : Serializable
