/*
 * Forwards a live-video tap to SectionActivity.openLiveVideo, passing on the post URL alone.
 * Nothing happens when the fragment's activity is null or is not a SectionActivity.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;

class LiveVideoClickHandler implements SectionLayoutView.OnLiveVideoClickedListener {

    private final SingleSectionFrontFragment fragment;

    public LiveVideoClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }

    @Override
    public void onLiveVideoClicked(Item item, String postUrl) {
        if (fragment.getActivity() instanceof SectionActivity) {
            ((SectionActivity) fragment.getActivity()).openLiveVideo(postUrl);
        }
    }
}
