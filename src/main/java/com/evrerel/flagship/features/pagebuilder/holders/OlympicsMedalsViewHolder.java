package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

/**
 * An olympic medal table cell; it shows nothing yet.
 */
public class OlympicsMedalsViewHolder extends SectionLayoutView.VH {
    public OlympicsMedalsViewHolder(View view) {
        super(view);
    }
}
