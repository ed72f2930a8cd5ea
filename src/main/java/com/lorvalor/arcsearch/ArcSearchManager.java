/*
 * Abstract search manager that keeps a website key and supplies an RxJava mapper. The mapper turns
 * a raw JSON search reply into a SearchResult by parsing it with Gson into ArcSearchResponse.
 */
package com.lorvalor.arcsearch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchService;
import com.evrerel.flagship.features.search.SearchManager;

import rx.functions.Func1;

public abstract class ArcSearchManager implements SearchManager {

    public SearchService searchService;
    public final String key;

    public ArcSearchManager(String website, String searchServiceURL) {
        // A null website becomes the empty string, so key is never null.
        this.key = website != null ? website : "";
    }

    public void onSearchResume() {
    }

    public static class SearchResultMapper implements Func1<Object, SearchResult> {
        public static SearchResultMapper INSTANCE = new SearchResultMapper();

        @Override
        public SearchResult call(Object o) {
            // Input must be a Gson JsonObject or this cast throws ClassCastException; it is
            // printed back to JSON text and parsed again into ArcSearchResponse, and a reply
            // without metadata makes the total lookup throw NullPointerException.
            JsonObject json = (JsonObject) o;
            o = new Gson().fromJson(json.toString(), ArcSearchResponse.class);
            ArcSearchResponse response = (ArcSearchResponse) o;
            return new SearchResult(response.metadata.total, response.data);
        }
    }
}
