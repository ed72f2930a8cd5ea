/*
 * A Volley GET request whose body is parsed as UTF-8 JSON into VimeoMeta on Volley's worker
 * thread. Successful parses are handed to the listener in deliverResponse, while failures reach
 * the error listener passed to the base class.
 */
package com.selrator.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrerel.flagship.json.VimeoMeta;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;

/**
 * Loads a Vimeo video's player config (JSON) as VimeoMeta.
 */
public class VimeoRequest extends Request<VimeoMeta> {
    private final Response.Listener<VimeoMeta> listener;

    public VimeoRequest(String url, Response.Listener<VimeoMeta> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<VimeoMeta> parseNetworkResponse(NetworkResponse response) {
        try {
            VimeoMeta meta = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), VimeoMeta.class);
            // Gson returns null for an empty body, and that counts as a parse error.
            return meta == null ? Response.<VimeoMeta>error(new ParseError(response))
                    : Response.success(meta, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e) {
            // Malformed JSON throws a JsonParseException subclass, which becomes a ParseError for
            // the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(VimeoMeta meta) {
        listener.onResponse(meta);
    }
}
