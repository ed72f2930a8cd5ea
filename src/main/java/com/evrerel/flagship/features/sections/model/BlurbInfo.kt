/*
 * Carries the size and font style for a set of blurbs, both optional.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlurbInfo(@SerializedName("size") var size: Size? = null,
                     @SerializedName("font_style") var fontStyle: BlurbStyle? = null
) : Serializable
