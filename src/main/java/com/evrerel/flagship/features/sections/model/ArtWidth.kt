package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * imageFraction is the share of the cell's content width that a floating image takes.
 */
enum class ArtWidth(val imageFraction: Float) {
    @SerializedName("small")
    SMALL(0.33f),
    @SerializedName("medium")
    MEDIUM(0.5f),
    @SerializedName("large")
    LARGE(0.67f)
}
