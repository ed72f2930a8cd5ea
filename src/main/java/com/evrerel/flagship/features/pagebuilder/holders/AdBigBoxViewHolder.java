/*
 * Hosts an AdView as a section-front cell, passing it the first entry of the bound Feature at bind
 * and releasing it at unbind.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;

/**
 * A big-box ad cell: binds the ad view to the feature's first entry.
 */
public class AdBigBoxViewHolder extends SectionLayoutView.VH {
    public final AdView adView;

    public AdBigBoxViewHolder(AdView adView) {
        super(adView.getView());
        this.adView = adView;
    }

    @Override
    public void bind(Item item, int position) {
        // Anything other than a Feature with a non-empty item list binds the ad view with null
        // data; the two false flags and inInitState are passed through unchanged.
        BaseFeatureItem data = item instanceof Feature && ((Feature) item).getItems() != null && !((Feature) item).getItems().isEmpty()
                ? ((Feature) item).getItems().get(0) : null;
        adView.bind(data, false, false, inInitState);
    }

    @Override
    public void unbind() {
        adView.unbind();
    }
}
