/*
 * Binds the breaking-news popup cell: after PopupHolder's own binding, it shows the headline of
 * the Feature's first FeatureItem and makes the whole cell open that story's link through the
 * hosting SectionActivity.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Item;
import com.lorvalor.android.sections.R;

/**
 * The breaking-news bar: the headline of its first story; a tap opens the story.
 */
public class BreakingNewsViewHolder extends PopupHolder {
    public final TextView text;

    public BreakingNewsViewHolder(View view) {
        super(view);
        text = view.findViewById(R.id.breaking_news_text);
    }

    @Override
    public void bind(Item item, int position) {
        super.bind(item, position);
        // Text and listener are reset first, so a recycled holder shows nothing from its previous
        // item when the new item has no usable story.
        text.setText("");
        itemView.setOnClickListener(null);
        if (!(item instanceof Feature) || ((Feature) item).getItems() == null || ((Feature) item).getItems().isEmpty()) {
            return;
        }
        BaseFeatureItem first = ((Feature) item).getItems().get(0);
        if (!(first instanceof FeatureItem)) {
            return;
        }
        final FeatureItem story = (FeatureItem) first;
        // A null headline sets null text, which leaves the bar empty.
        text.setText(story.getHeadline() == null ? null : story.getHeadline().getText());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing outside a SectionActivity or when the story has no link; the
                // story is the one captured at bind time.
                if (v.getContext() instanceof SectionActivity && story.getLink() != null) {
                    ((SectionActivity) v.getContext()).openBreakingNews(story.getLink().getUrl());
                }
            }
        });
    }
}
