package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One game of a scoreboard: its status (such as "Final"), the two teams and their box score.
 */
data class SportsGame(var status: String? = null,
                      var teams: Teams? = null,
                      @SerializedName("box_score") var boxScore: BoxScore? = null) : Serializable
