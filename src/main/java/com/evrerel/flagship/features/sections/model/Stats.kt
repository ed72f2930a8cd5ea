/*
 * Holds one stats entry: its type, name, played flag and a map from Stat keys to values, filled by
 * StatsDeserializer.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable
import java.util.HashMap

data class Stats @JvmOverloads constructor(
        var type: StatType? = null,
        var name: String? = null,
        var played: Boolean? = null,
        var playerStats: HashMap<Stat, String?>? = null) : Serializable
