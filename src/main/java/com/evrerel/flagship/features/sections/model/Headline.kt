/*
 * Describes a headline's required text and size, with optional alignment, font style and bullet
 * type.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Headline(val text: String,
                    val size: Size,
                    val alignment: Alignment?,
                    @SerializedName("font_style")
                    val fontStyle: FontStyle?,
                    val type: BulletType? = null) : Serializable
