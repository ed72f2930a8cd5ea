/*
 * Fetches a page builder response over GET and stores it in the cache under the section name
 * rather than the url. The body is decoded with the charset named in the Content-Type header and
 * parsed with the shared Gson from Mapper. Cache lifetimes match article requests: a 5 minute soft
 * ttl when the server gives none, and a 72 hour hard ttl. Any exception during parsing becomes an
 * error response.
 */
package com.selrator.content;

import com.google.gson.Gson;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.lorvalor.android.volley.Request;
import com.android.volley.Response;
import com.lorvalor.android.volley.RxHelperRequest;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.concurrent.TimeUnit;

public abstract class SectionRequest extends RxHelperRequest<PageBuilderAPIResponse> {

    /**
     * Section name, also returned as the cache key.
     */
    public final String section;
    public SectionRequest(String url, String section, Response.Listener<PageBuilderAPIResponse> pageListener, Response.ErrorListener listener) {
        super(Request.Method.GET, url, listener);
        this.section = section;
    }

    @Override
    public String getCacheKey() {
        return section;
    }

    @Override
    public Response<PageBuilderAPIResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            Gson gson = Mapper.getGson();
            // charset from the Content-Type header, UTF-8 when absent
            String charset = "UTF-8";
            String contentType = response.headers.get("Content-Type");
            if (contentType != null) {
                // The header is split only on "; ", e.g. "application/json; charset=ISO-8859-1"
                // gives "ISO-8859-1" after the 8-character prefix, while
                // "application/json;charset=utf-8" matches nothing and stays UTF-8.
                for (String param : contentType.split("; ")) {
                    if (param.startsWith("charset=")) {
                        charset = param.substring(8);
                        break;
                    }
                }
            }
            String json = new String(
                    response.data,
                    charset);
            PageBuilderAPIResponse pageBuilderResult = gson.fromJson(json, PageBuilderAPIResponse.class);

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry != null) {
                long now = System.currentTimeMillis();
                if (cacheEntry.softTtl <=0) {
                    cacheEntry.softTtl = now + TimeUnit.MINUTES.toMillis(5);
                }
                // The hard ttl is forced to 72 hours from now regardless of the headers.
                cacheEntry.ttl = now + TimeUnit.HOURS.toMillis(72);
            }
            return Response.success(pageBuilderResult, cacheEntry);
        } catch (Exception e) {
            // This also covers an unknown charset name taken from the header, not only bad JSON.
            return Response.error(new VolleyError(e));
        }
    }

}
