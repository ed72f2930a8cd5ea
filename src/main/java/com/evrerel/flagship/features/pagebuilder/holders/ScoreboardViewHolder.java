package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

/**
 * A sports scoreboard cell; it shows nothing yet.
 */
public class ScoreboardViewHolder extends SectionLayoutView.VH {
    public ScoreboardViewHolder(View view) {
        super(view);
    }
}
