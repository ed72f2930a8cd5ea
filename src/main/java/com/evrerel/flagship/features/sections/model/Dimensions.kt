/*
 * Holds an optional integer for each size step from x-small to x-large; the hyphenated JSON keys
 * map to camel-case properties.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Dimensions(var large: Int? = null,
                      var medium: Int? = null,
                      var small: Int? = null,
                      @SerializedName("x-large") var xLarge: Int? = null,
                      @SerializedName("x-small") var xSmall: Int? = null) : Serializable
