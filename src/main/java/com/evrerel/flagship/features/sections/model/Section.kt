/*
 * Holds one navigation section with its bundle, names, link type and id, and may nest child
 * sections.
 */
package com.evrerel.flagship.features.sections.model

data class Section @JvmOverloads constructor(
        @JvmField var bundleName: String,
        @JvmField var name: String,
        @JvmField val navName: String,
        @JvmField var children: List<Section>?,
        @JvmField val linkType: String?, @JvmField val id: String)
