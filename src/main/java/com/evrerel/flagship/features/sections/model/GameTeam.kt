package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * A team of a game: its name and its header line (score, record, starter).
 */
data class GameTeam(var name: String? = null,
                    var header: HeaderTeam? = null) : Serializable
