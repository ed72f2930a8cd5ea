package com.evrerel.flagship.features.search;

/**
 * Implemented by the host activity of the search results.
 */
public interface SearchManagerProvider {
    SearchManager getSearchManager();
}
