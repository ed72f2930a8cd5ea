package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

/**
 * The spinner below the cells while the rest of the page is being laid out.
 */
public class ProgressViewHolder extends SectionLayoutView.VH {
    public ProgressViewHolder(View view) {
        super(view);
    }
}
