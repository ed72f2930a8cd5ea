package com.evrerel.flagship.features.sections.model

/**
 * Kind of player line in a box score; get matches the JSON "type" value, ignoring case.
 */
enum class StatType {
    BATTER, PITCHER;

    companion object {
        @JvmStatic
        fun get(name: String): StatType? = values().firstOrNull { it.name.equals(name, true) }
    }
}
