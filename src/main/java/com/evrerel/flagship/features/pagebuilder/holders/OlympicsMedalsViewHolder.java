/*
 * Binds the medal-table cell. When the bound Feature's first entry is an
 * OlympicsMedalsFeatureItem, it feeds that entry's title, link text and medals into
 * OlympicsMedalsView; otherwise it hides the cell.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.OlympicsMedalsFeatureItem;
import com.evrerel.olympics.OlympicsMedalsView;
import com.lorvalor.android.sections.R;

/**
 * An olympic medal table cell: the table of the feature's first entry; its link opens on the web.
 */
public class OlympicsMedalsViewHolder extends SectionLayoutView.VH {
    public final OlympicsMedalsView olympicsMedalsView;

    public OlympicsMedalsViewHolder(View view) {
        super(view);
        olympicsMedalsView = view.findViewById(R.id.olympics_medals_view);
    }

    @Override
    public void bind(Item item, int position) {
        if (!(item instanceof Feature) || ((Feature) item).getItems().isEmpty()
                || !(((Feature) item).getItems().get(0) instanceof OlympicsMedalsFeatureItem)) {
            // A recycled holder may be hidden from an earlier item, so the valid path below sets
            // VISIBLE again.
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        final OlympicsMedalsFeatureItem medals = (OlympicsMedalsFeatureItem) ((Feature) item).getItems().get(0);
        olympicsMedalsView.initMedalTable(medals.getTitle(), medals.getLinkText(), medals.getMedals(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped while no environment is attached or the entry has no link;
                // the entry is the one captured at bind time.
                if (environment != null && medals.getLink() != null) {
                    ((SectionLayoutView.DefaultEnvironment) environment).onWebClicked(medals.getLink().getUrl());
                }
            }
        });
    }
}
