/*
 * Carries the byline details shown with a piece of content: its author line, alignment, section,
 * timestamp and rating. Every field is optional and defaults to null, and by_line and
 * timestamp_duration map from snake_case JSON keys.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Signature(
        @SerializedName("by_line")
        var byLine: String? = null,
        var alignment: Alignment? = null,
        var section: String? = null,
        var timestamp: String? = null,
        @SerializedName("timestamp_duration")
        var timestampDuration: Int? = null,
        var ratingCharacter: String? = null,
        var rating: Int? = null): Serializable
