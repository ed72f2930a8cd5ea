package com.evrerel.flagship.features.sections;

import rx.Observable;

public interface PageManagerProvider {
    Observable<? extends PageManager> getPageManager();

    SectionsPagerView getPager();
}
