package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Section;

import java.util.List;

import rx.Observable;

/**
 * Serves the section fronts: the list of top sections and, per page name, its page-builder front.
 */
public interface PageManager {
    Observable<List<Section>> getPages();

    Observable<PageBuilderAPIResponse> listenToPage(String pageName);

    Observable<PageBuilderAPIResponse> updatePage(String pageName, boolean forceUpdate);

    void onPageStop(String pageName);

    boolean shouldClearPage(String pageName);

    /**
     * A front that the app can't show natively (a 415 answer): it opens in the browser at contentUrl.
     */
    class FourFifteenException extends Exception {
        public final String contentUrl;

        public FourFifteenException(String contentUrl) {
            super("415: open in browser " + contentUrl);
            this.contentUrl = contentUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }
    }
}
