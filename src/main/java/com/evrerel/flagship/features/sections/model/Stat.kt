package com.evrerel.flagship.features.sections.model

/**
 * Player stat of a box score line; get matches the JSON key, ignoring case, and gives null for a
 * key that is no stat.
 */
enum class Stat {
    AB, R, H, RBI, BB, SO, AVG, IP, ER, ERA;

    companion object {
        @JvmStatic
        fun get(name: String): Stat? = values().firstOrNull { it.name.equals(name, true) }
    }
}
