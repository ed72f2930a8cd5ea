/*
 * Fetches one article as JSON over GET and parses the body into NativeContent. It gives each
 * successful response a cache lifetime and stores it under a key the caller supplies, not under
 * the request url. For 415 and 206 error responses it reads the error body for a content url and
 * hands back an Article415Error in place of the plain error. Priority falls back to the
 * superclass's own field until setPriority is called.
 */
package com.selrator.content;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.NativeFourFifteen;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.lorvalor.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorvalor.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class ArticleRequest extends JsonRequest<NativeContent> {

    /**
     * Key supplied by the caller and returned from getCacheKey, so cached responses are stored
     * under it rather than under the request url.
     */
    public final String cahceKey;
    public Priority priority;

    public ArticleRequest(String url, String cacheKey, Response.Listener<NativeContent> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
        this.cahceKey = cacheKey;
    }

    @Override
    public String getCacheKey() {
        return cahceKey;
    }

    @Override
    public Priority getPriority() {
        // setPriority writes only this class's field, so while it is still null the superclass's
        // priority field decides.
        return priority == null ? super.priority : priority;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            // 415 and 206 responses carry a redirect to the real content url
            if (volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == 415 || volleyError.networkResponse.statusCode == 206)) {
                String inputString;
                // Any failure from here on, such as a missing body, malformed JSON or a parsed
                // object with no content url, lands in the catch and returns the original error
                // unchanged.
                inputString = new String(volleyError.networkResponse.data, "UTF-8");
                Gson gson = new Gson();
                NativeFourFifteen nativeFourFifteen = gson.fromJson(inputString, NativeFourFifteen.class);
                return new Article415Error(nativeFourFifteen.getContentUrl());
            }
        } catch (Exception e) {
            return volleyError;
        }
        return volleyError;
    }

    @Override
    public Response<NativeContent> parseNetworkResponse(NetworkResponse response) {
        try {
            String inputString = new String(response.data, "UTF-8");
            NativeContent content = NativeContent.parse(inputString);
            // A null entry is passed straight to Response.success, with no lifetimes applied.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry != null) {
                long now = System.currentTimeMillis();
                // refresh after 5 minutes when the server gave no soft ttl, keep for 72 hours
                if (cacheEntry.softTtl <= 0) {
                    cacheEntry.softTtl = now + TimeUnit.MINUTES.toMillis(5);
                }
                // The hard ttl is overwritten whatever the headers said; e.g. with now = T the
                // soft ttl becomes T + 300000 ms when unset and the hard ttl T + 259200000 ms.
                cacheEntry.ttl = now + TimeUnit.HOURS.toMillis(72);
            }
            return Response.success(content, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // The url is added to the message so a parse failure shows which article request
            // produced it.
            return Response.error(new ParseError(new Exception("error while processing: " + getUrl(), e)));
        }
    }

    @Override
    public void setPriority(Request.Priority priority) {
        this.priority = priority;
    }
}
