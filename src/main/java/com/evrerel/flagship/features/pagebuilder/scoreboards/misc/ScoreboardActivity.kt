/*
 * Shows the scoreboard layout and sets the title from the serialized SportsGame passed as an
 * extra, formatting the away name and score, then the home name and score, into scoreboard_title.
 */
package com.evrerel.flagship.features.pagebuilder.scoreboards.misc

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evrerel.flagship.features.sections.model.SportsGame
import com.lorvalor.android.sections.R

/**
 * The scoreboard screen of one game (extra [EXTRA_GAME]); its title gives the teams and their scores.
 */
class ScoreboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scoreboard)
        // Without the extra, or with a game that has no teams, every format argument is null.
        val teams = (intent.getSerializableExtra(EXTRA_GAME) as SportsGame?)?.teams
        title = getString(R.string.scoreboard_title, teams?.away?.name, teams?.away?.header?.score,
            teams?.home?.name, teams?.home?.header?.score)
    }

    /**
     * A smallest screen width below 600 dp counts as a phone.
     */
    fun isPhone(): Boolean = resources.configuration.smallestScreenWidthDp < 600

    companion object {
        const val EXTRA_GAME = "game"
    }
}
