/*
 * Describes one entry of a settings screen as parsed from JSON, with nested entries held in
 * children. The type field names the kind of entry, such as category, switch, link or divider.
 * Identity depends only on the key, so two settings with the same key count as equal.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The Kotlin defaults here apply only when the constructor is called from code. Gson assigns
 * whatever the JSON holds, so the nullable flags may arrive as null.
 */
open class Setting(
        @SerializedName("key")
        val key: String,

        @SerializedName("defaultValue")
        val defaultValue: Boolean? = true,

        @SerializedName("enabled")
        val enabled: Boolean? = true,

        @SerializedName("persistent")
        val persistent: Boolean? = true,

        @SerializedName("selectable")
        val selectable: Boolean? = true,

        @SerializedName("title")
        val title: String,

        @SerializedName("summary")
        val summary: String? = null,

        @SerializedName("type")
        val settingsType: Type,

        @SerializedName("value")
        val value: String? = null,

        @SerializedName("children")
        val children: List<Setting> = emptyList(),

        @SerializedName("isIconSpaceReserved")
        val isIconSpaceReserved: Boolean? = false
) : Serializable {

    /**
     * The lowercase JSON type strings map onto these constants through their SerializedName
     * values.
     */
    enum class Type {
        @SerializedName("category")
        CATEGORY,
        @SerializedName("web")
        WEB,
        @SerializedName("mail")
        MAIL,
        @SerializedName("switch")
        SWITCH,
        @SerializedName("preference")
        PREFERENCE,
        @SerializedName("divider")
        DIVIDER
    }

    /**
     * Equality and hashCode both compare only key, so any title, type or children differences are
     * ignored. Duplicate keys in one set or map collapse into one entry.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Setting) {
            this.key == other.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
