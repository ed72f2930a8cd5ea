package com.evrerel.flagship.features.search;

import com.evrerel.flagship.content.search.SearchResult;

import rx.Observable;

/**
 * Runs a search: one page of pageSize results from offset on, of the search API at searchApiUrl.
 */
public interface SearchManager {
    Observable<SearchResult> doSearch(String searchApiUrl, String query, long offset, int pageSize);
}
