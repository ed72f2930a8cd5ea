/*
 * Breaking-news listener that showPage installs on the section layout; it keeps a reference to the
 * fragment it was built for.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

class BreakingNewsClickHandler implements SectionLayoutView.OnBreakingNewsClickedListener {

    private final SingleSectionFrontFragment fragment;

    public BreakingNewsClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
        fragment = singleSectionFrontFragment;
    }
}
