/*
 * Where a story's art sits relative to its text. Gson reads it from the lower-case names given,
 * and a name not listed reads as null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class ArtPosition {
    @SerializedName("high")
    HIGH,
    @SerializedName("low")
    LOW,
    @SerializedName("below-headline")
    BELOW_HEADLINE,
    @SerializedName("left")
    LEFT,
    @SerializedName("right")
    RIGHT,
    @SerializedName("float-left")
    FLOAT_LEFT,
    @SerializedName("float-right")
    FLOAT_RIGHT,
    @SerializedName("float-left-blurb")
    FLOAT_LEFT_BLURB,
    @SerializedName("float-right-blurb")
    FLOAT_RIGHT_BLURB
}
