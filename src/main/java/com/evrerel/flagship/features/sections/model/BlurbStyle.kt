/*
 * Weight of a story's blurb text, read by Gson from the names given.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BlurbStyle {
    @SerializedName("regular")
    REGULAR,
    @SerializedName("bold")
    BOLD
}
