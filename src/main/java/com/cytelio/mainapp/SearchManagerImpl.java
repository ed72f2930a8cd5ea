/*
 * Builds search requests to a paged search API through a Retrofit service that is created on first
 * use. An offset and page size become a page number, and the query, key and date sort go into the
 * URL. The first result is mapped into a SearchResult and delivered on the IO scheduler.
 */
package com.cytelio.mainapp;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.selrator.IMainApp;
import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchService;
import com.lorvalor.arcsearch.ArcSearchManager;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SearchManagerImpl extends ArcSearchManager {
    public final IMainApp app;

    public SearchManagerImpl(Context context, String key, String type) {
        super(key, type);
        this.app = (IMainApp) context.getApplicationContext();
    }

    @Override
    public Observable<SearchResult> doSearch(String searchApiUrl, String query, long offset, int pageSize) {
        // A zero or negative page size becomes 40, which also keeps the division below from
        // dividing by zero.
        if (pageSize <= 0) {
            pageSize = 40;
        }
        // Retrofit requires a base URL that ends in "/", and without one the builder below throws.
        if (!searchApiUrl.endsWith("/")) {
            searchApiUrl = searchApiUrl + "/";
        }
        // Pages are 1-based: offset 0 with size 40 gives page 1, and offset 80 gives page 3. An
        // offset inside a page rounds down, so 50 also gives page 2.
        long page = (offset / pageSize) + 1;
        Uri uri = Uri.parse(searchApiUrl).buildUpon()
                .appendQueryParameter("q", query)
                .appendQueryParameter("per_page", String.valueOf(pageSize))
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("key", key)
                .appendQueryParameter("s", "date")
                .build();

        // The service is built once with the first call's base URL and reused for later calls.
        // Each request passes its full URL to query.
        if (searchService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(searchApiUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            searchService = retrofit.create(SearchService.class);
        }

        // take(1) keeps only the first response, and subscribeOn runs the request on the IO
        // scheduler rather than on the subscriber's thread.
        return searchService.query(uri.toString(), new HashMap<String, String>(0)).take(1)
                .map(ArcSearchManager.SearchResultMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
    }
}
