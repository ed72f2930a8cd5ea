/*
 * Sends an optional string body encoded as UTF-8 under a JSON content type. A subclass turns the
 * response into T, and deliverResponse hands the result to the listener.
 */
package com.lorvalor.android.volley.toolbox;

import com.android.volley.Response;
import com.lorvalor.android.volley.Request;

import java.nio.charset.StandardCharsets;

/**
 * A request that sends an optional JSON body and hands the parsed response to its listener.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, the parsed response is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        // The charset named here matches the UTF-8 encoding getBody uses.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body gives null, which Volley treats as a request without a body.
        return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
    }
}
