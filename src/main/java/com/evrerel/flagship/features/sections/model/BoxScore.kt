/*
 * Holds the home and away lists of Stats, each optional.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class BoxScore(var home: List<Stats>? = null,
                    var away: List<Stats>? = null) : Serializable
