package com.android.volley;

/**
 * Makes Volley's package-private Request.finish(String) public, so that
 * com.lorvalor.android.volley.Request and its subclasses can override it and still be called by
 * Volley's dispatchers and delivery.
 */
public abstract class PublicFinishRequest<T> extends Request<T> {

    public PublicFinishRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public void finish(String tag) {
        super.finish(tag);
    }
}
