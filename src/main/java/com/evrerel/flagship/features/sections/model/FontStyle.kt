/*
 * Font style of story text; Gson maps the JSON names to constants.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class FontStyle {
    @SerializedName("regular")
    REGULAR,
    @SerializedName("bold")
    BOLD,
    @SerializedName("italic")
    ITALIC
}
