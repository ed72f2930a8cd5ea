/*
 * Gson-mapped holder for the topics and auxiliaries lists, which stay null unless present in the
 * JSON.
 */
package com.evrerel.flagship.json

import com.google.gson.annotations.SerializedName

data class AdTaxonomy(
    @SerializedName("topics") var topics: List<Any>? = null,
    @SerializedName("auxiliaries") var auxiliaries: List<Any>? = null
)
