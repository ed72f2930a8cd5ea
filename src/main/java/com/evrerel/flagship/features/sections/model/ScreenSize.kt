/*
 * Screen size classes that Gson reads from the strings x-small through x-large; Gson leaves the
 * field null for any other string.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class ScreenSize {
    @SerializedName("x-small")
    XSMALL,
    @SerializedName("small")
    SMALL,
    @SerializedName("medium")
    MEDIUM,
    @SerializedName("large")
    LARGE,
    @SerializedName("x-large")
    XLARGE
}
