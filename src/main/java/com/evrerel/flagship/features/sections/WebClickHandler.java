/*
 * Web-click listener that showPage installs on the section layout; it holds no state.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;

class WebClickHandler implements SectionLayoutView.WebClickListener {

    @SuppressWarnings("unused")
    public WebClickHandler(SingleSectionFrontFragment singleSectionFrontFragment) {
    }
}
