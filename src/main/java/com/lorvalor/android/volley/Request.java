package com.lorvalor.android.volley;

import android.os.SystemClock;

import com.android.volley.PublicFinishRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * Volley request with the fork's open members: the marker log and birth time, the finish hook,
 * public cache switches and a settable priority.
 */
public abstract class Request<T> extends PublicFinishRequest<T> {

    /** Marker that Volley's cache dispatcher adds when a usable cache entry is found. */
    public static final String CACHE_HIT = "cache-hit";
    /** Tag that Volley's network dispatcher finishes with on a 304 after a cached response. */
    public static final String NOT_MODIFIED = "not-modified";

    private static final long SLOW_REQUEST_THRESHOLD_MS = 3000;

    public final VolleyLog.MarkerLog mEventLog = VolleyLog.MarkerLog.ENABLED ? new VolleyLog.MarkerLog() : null;
    /** Time of the first marker, used to log slow requests while marker logging is off. */
    public long mRequestBirthTime = 0;
    public boolean mShouldCache = true;
    public boolean mShouldBypassCache = false;
    public Priority priority = Priority.NORMAL;

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public void addMarker(String tag) {
        if (VolleyLog.MarkerLog.ENABLED) {
            mEventLog.add(tag, Thread.currentThread().getId());
        } else if (mRequestBirthTime == 0) {
            mRequestBirthTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void finish(String tag) {
        super.finish(tag);
        if (VolleyLog.MarkerLog.ENABLED) {
            mEventLog.add(tag, Thread.currentThread().getId());
            mEventLog.finish(toString());
        } else {
            long requestTime = SystemClock.elapsedRealtime() - mRequestBirthTime;
            if (requestTime >= SLOW_REQUEST_THRESHOLD_MS) {
                VolleyLog.d("%d ms: %s", requestTime, toString());
            }
        }
    }

    /** Volley's queue reads shouldCache() right after this call, so the public switches apply here. */
    @Override
    public com.android.volley.Request<?> setRequestQueue(RequestQueue requestQueue) {
        if (!mShouldCache || mShouldBypassCache) {
            setShouldCache(false);
        }
        return super.setRequestQueue(requestQueue);
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
