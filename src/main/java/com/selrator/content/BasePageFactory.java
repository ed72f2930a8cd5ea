/*
 * Default page factory that does no work: page ids and urls map to themselves unchanged, the page
 * list is a single empty list, and a page request finishes without emitting anything. Subclasses
 * replace these methods, as VolleyPageFactory does for createPageRequest.
 */
package com.selrator.content;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Section;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BasePageFactory {

    public String getPageUrl(String pageId) { return pageId;}
    public String getPageId(String url) { return url; }
    public Observable<List<Section>> getPages() {
        return Observable.just(new ArrayList<Section>());
    }
    public Observable<PageBuilderAPIResponse> createPageRequest(String url, String pageId, boolean forceUpdate) {
        // Completes at once with no item, so subscribers get onCompleted and never onNext.
        return Observable.empty();
    }
}
