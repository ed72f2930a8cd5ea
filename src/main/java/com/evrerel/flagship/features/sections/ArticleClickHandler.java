/*
 * Forwards article taps from the section layout to the hosting SectionActivity. It adds the
 * fragment's current page, title and blog name as they stand when the tap happens.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.LinkType;

class ArticleClickHandler implements SectionLayoutView.OnArticleClickedListener {

    private final SingleSectionFrontFragment fragment;

    public ArticleClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }

    /**
     * Opens the story in the host, with the page it was on for paging between its stories.
     */
    @Override
    public void onArticleClicked(String contentUrL, LinkType contentType, String url, LinkType urlType, String contentId) {
        // instanceof is false for a null activity, so a tap that arrives after the fragment is
        // detached does nothing.
        if (fragment.getActivity() instanceof SectionActivity) {
            ((SectionActivity) fragment.getActivity()).openArticle(contentUrL, contentType, url, urlType,
                    fragment.pageResponse, fragment._blogTitle, contentId, fragment._blogName);
        }
    }
}
