package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

/**
 * Keeps the fragment it was created for. showPage makes a new one for every shown page.
 */
class LiveVideoClickHandler implements SectionLayoutView.OnLiveVideoClickedListener {

    private final SingleSectionFrontFragment fragment;

    public LiveVideoClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }
}
