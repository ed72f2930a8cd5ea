/*
 * Builds ad cells for section fronts, giving the big box slot and the story list slot the same
 * banner view.
 */
package com.selrator.ads.sections;

import android.view.ViewGroup;

import com.cytelio.ads.AdInfoImpl;
import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;

/**
 * Makes the section fronts' ad cells: a banner with the publisher's ad keys.
 */
public class SectionsAdViewFactory implements AdViewFactory {
    @Override
    public AdView getAdBigBoxVew(ViewGroup parent) {
        AdBigBoxView view = new AdBigBoxView(parent.getContext());
        // Each view gets its own ad info, built on the application context so that it does not
        // keep the activity.
        view.setAdInfo(new AdInfoImpl(parent.getContext().getApplicationContext()));
        return view;
    }

    @Override
    public AdView getAdStoryListView(ViewGroup parent) {
        return getAdBigBoxVew(parent);
    }
}
