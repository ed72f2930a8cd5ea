/*
 * Opens a tapped section label's URL through SectionActivity.openWeb. Null URLs are ignored, as
 * are taps while the host is not a SectionActivity or is detached.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

class LabelClickHandler implements SectionLayoutView.OnLabelClickListener {

    private final SingleSectionFrontFragment fragment;

    public LabelClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }

    @Override
    public void onLabelClicked(String url) {
        if (url != null && fragment.getActivity() instanceof SectionActivity) {
            ((SectionActivity) fragment.getActivity()).openWeb(url);
        }
    }
}
