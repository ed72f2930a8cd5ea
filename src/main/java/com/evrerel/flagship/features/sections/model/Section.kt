package com.evrerel.flagship.features.sections.model

/**
 * Holds one navigation entry. children nests further sections of the same type.
 */
data class Section @JvmOverloads constructor(
        var bundleName: String,
        var name: String,
        val navName: String,
        var children: List<Section>?,
        val linkType: String?, val id: String)
