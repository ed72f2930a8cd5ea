/*
 * Retrofit GET to a URL given per call, with the map entries as query parameters, emitting the
 * response body as a JsonObject Observable.
 */
package com.evrerel.flagship.content.search;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface SearchService {
    @Keep
    @GET
    Observable<JsonObject> query(@Url String url, @QueryMap HashMap<String, String> options);
}
