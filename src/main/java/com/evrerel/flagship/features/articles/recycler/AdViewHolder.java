/*
 * Recycler holder that shows an inline ad: the wrapped AdView supplies the item view, and bind and
 * unbind forward the ad's info to it.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.models.InlineAdItem;

public class AdViewHolder extends ArticleContentHolder {
    public final AdView adView;

    public AdViewHolder(AdView adView) {
        super(adView.getView());
        this.adView = adView;
    }

    @Override
    public void bind(Object item, int position, AdapterHelper adapterHelper) {
        this.item = item;
        // Other item types are stored but leave the ad view untouched.
        if (item instanceof InlineAdItem) {
            InlineAdItem ad = (InlineAdItem) item;
            adView.bind(ad.getAdViewInfo());
        }
    }

    @Override
    public void unbind() {
        adView.unbind();
    }
}
