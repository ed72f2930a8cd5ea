/*
 * Forwards a live-blog tap to SectionActivity.openLiveBlog with the blog URL unchanged; when the
 * fragment's activity is null or is not a SectionActivity, the tap is dropped.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

class LiveBlogClickHandler implements SectionLayoutView.OnLiveBlogClickListener {

    private final SingleSectionFrontFragment fragment;

    public LiveBlogClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }

    @Override
    public void onLiveBlogClicked(String blogUrl) {
        if (fragment.getActivity() instanceof SectionActivity) {
            ((SectionActivity) fragment.getActivity()).openLiveBlog(blogUrl);
        }
    }
}
