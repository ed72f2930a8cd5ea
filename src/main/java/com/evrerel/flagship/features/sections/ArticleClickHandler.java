package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

/**
 * Keeps the fragment it was created for. showPage makes a new one for every shown page.
 */
class ArticleClickHandler implements SectionLayoutView.OnArticleClickedListener {

    private final SingleSectionFrontFragment fragment;

    public ArticleClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }
}
