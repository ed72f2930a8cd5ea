/*
 * Maps one navigation section from JSON through Gson, including its nested child sections. It
 * converts the section into the feature layer's Section model. Two instances count as equal when
 * their ids match, so the equality check ignores every other field.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import com.evrerel.flagship.features.sections.model.Section as WpSection

class Section : Serializable {

    @SerializedName("id")
    val sectionId: String = ""

    @SerializedName("name")
    val sectionName: String? = ""

    @SerializedName("nav_name")
    val sectionNavName: String? = null

    @SerializedName("path")
    var sectionPath: String = ""

    @SerializedName("type")
    val linkType: Type? = null

    @SerializedName("sync_by_default")
    var syncByDefault: Boolean = false

    @SerializedName("children")
    val sections: List<Section>? = null

    /**
     * The nav name is used when present, otherwise the name. The same value is passed for both
     * label arguments. If both are null, the !! throws a NullPointerException.
     */
    fun asModelSection(): WpSection {
        return WpSection(
                sectionPath,
                (sectionNavName ?: sectionName)!!,
                (sectionNavName ?: sectionName)!!,
                SiteServiceConfig().extractSections(sections, ArrayList(), true),
                linkType?.name,
                sectionId)
    }

    /**
     * Gson maps the JSON type strings onto these constants. The constant's name, not the JSON
     * string, is what gets passed on as the link type.
     */
    enum class Type {
        @SerializedName("section")
        PAGE_BUILDER,
        @SerializedName("link")
        WEB,
        @SerializedName("custom")
        CUSTOM,
        @SerializedName("weather")
        WEATHER
    }

    /**
     * Equality and hashCode both use only sectionId, so sections with the same id collapse into
     * one entry in sets and map keys.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Section) {
            this.sectionId == other.sectionId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return sectionId.hashCode()
    }
}
