/*
 * Its host gives section pages the page manager stream, the sections pager and the fragment
 * factory.
 */
package com.evrerel.flagship.features.sections;

import com.selrator.DefaultSectionFragmentFactory;

import rx.Observable;

public interface PageManagerProvider {
    Observable<? extends PageManager> getPageManager();

    SectionsPagerView getPager();

    DefaultSectionFragmentFactory getSectionFragmentFactory();
}
