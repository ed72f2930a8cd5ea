/*
 * Binds the scoreboard cell. When the bound Feature's first entry is a ScoreboardFeatureItem, it
 * inflates one scoreboard_game row per game into the games container, filling in the status and
 * both teams' names and scores; otherwise it hides the cell. Each row opens the scoreboard screen
 * for its game through the hosting SectionActivity.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.GameTeam;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ScoreboardFeatureItem;
import com.evrerel.flagship.features.sections.model.SportsGame;
import com.lorvalor.android.sections.R;

/**
 * A sports scoreboard cell: a line per game of the feature's first entry, each team with its score; a tap on a
 * game opens it on the scoreboard screen.
 */
public class ScoreboardViewHolder extends SectionLayoutView.VH {
    public final ViewGroup games;

    public ScoreboardViewHolder(View view) {
        super(view);
        games = view.findViewById(R.id.scoreboard_games);
    }

    @Override
    public void bind(Item item, int position) {
        // Rows from an earlier bind are removed first, so a recycled holder never keeps them, even
        // when the item is rejected below.
        games.removeAllViews();
        if (!(item instanceof Feature) || ((Feature) item).getItems().isEmpty()
                || !(((Feature) item).getItems().get(0) instanceof ScoreboardFeatureItem)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        final ScoreboardFeatureItem scoreboard = (ScoreboardFeatureItem) ((Feature) item).getItems().get(0);
        // A null games list leaves the container empty while the cell stays visible.
        for (int i = 0; scoreboard.getGames() != null && i < scoreboard.getGames().size(); i++) {
            final SportsGame game = scoreboard.getGames().get(i);
            // The container is given as parent only for layout params; addView below attaches the
            // row once it is filled.
            View row = LayoutInflater.from(itemView.getContext()).inflate(R.layout.scoreboard_game, games, false);
            ((TextView) row.findViewById(R.id.game_status)).setText(game.getStatus());
            // A game without teams passes null for both sides, so each name and score is blank.
            setTeam(row, R.id.away_name, R.id.away_score, game.getTeams() == null ? null : game.getTeams().getAway());
            setTeam(row, R.id.home_name, R.id.home_score, game.getTeams() == null ? null : game.getTeams().getHome());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getContext() instanceof SectionActivity) {
                        ((SectionActivity) v.getContext()).openScoreboardActivity(scoreboard, game);
                    }
                }
            });
            addRippleEffectToViews(row);
            games.addView(row);
        }
    }

    /**
     * Fills one side of a row: a null team, or a team without a header, leaves the score null, and
     * the name is null only for a null team.
     */
    private static void setTeam(View row, int nameId, int scoreId, GameTeam team) {
        ((TextView) row.findViewById(nameId)).setText(team == null ? null : team.getName());
        ((TextView) row.findViewById(scoreId)).setText(team == null || team.getHeader() == null ? null : team.getHeader().getScore());
    }
}
