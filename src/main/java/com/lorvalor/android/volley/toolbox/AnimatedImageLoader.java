package com.lorvalor.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorvalor.android.volley.Request;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads images through the request queue and keeps the decoded ones in memory: animated GIFs as
 * {@link Movie}, everything else as {@link Bitmap}. Requests for the same url and size share one
 * network request. Call from the main thread.
 */
public class AnimatedImageLoader {

    /** Response header whose value is the path of the file holding the body (set by the disk cache). */
    public static final String LOCATION_HEADER = "Volley-Location";

    private final RequestQueue mRequestQueue;
    private final LruCache<String, Object> mCache;
    private final HashMap<String, AnimatedImageRequest> mInFlight = new HashMap<>();

    public AnimatedImageLoader(RequestQueue requestQueue, int cacheSizeBytes) {
        mRequestQueue = requestQueue;
        mCache = new LruCache<String, Object>(cacheSizeBytes) {
            @Override
            protected int sizeOf(String key, Object image) {
                if (image instanceof Bitmap) {
                    return ((Bitmap) image).getByteCount();
                }
                return ((Movie) image).width() * ((Movie) image).height() * 4;
            }
        };
    }

    /**
     * The listener is called at once with the cached image, or with an empty container while the
     * image loads; then again with the image, or its error. 0 for maxWidth/maxHeight means no limit.
     */
    public AnimatedImageContainer get(String requestUrl, AnimatedImageListener listener, int maxWidth, int maxHeight) {
        String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Object cached = mCache.get(cacheKey);
        if (cached != null) {
            AnimatedImageContainer container = new AnimatedImageContainer(cached, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }
        AnimatedImageContainer container = new AnimatedImageContainer(null, requestUrl, cacheKey, listener);
        listener.onResponse(container, true);
        AnimatedImageRequest request = mInFlight.get(cacheKey);
        if (request == null) {
            request = new AnimatedImageRequest(requestUrl, cacheKey, maxWidth, maxHeight);
            mInFlight.put(cacheKey, request);
            mRequestQueue.add(request);
        }
        request.containers.add(container);
        return container;
    }

    /** Decodes a GIF with more than one frame to a Movie and anything else to a Bitmap; null if neither works. */
    static Object decode(byte[] data, int maxWidth, int maxHeight) {
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            Movie movie = Movie.decodeByteArray(data, 0, data.length);
            if (movie != null && movie.duration() > 0) {
                return movie;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Largest power of two that keeps the image at least as large as the requested bounds.
        int sampleSize = 1;
        while ((maxWidth > 0 || maxHeight > 0)
                && (maxWidth == 0 || options.outWidth / (sampleSize * 2) >= maxWidth)
                && (maxHeight == 0 || options.outHeight / (sampleSize * 2) >= maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void onImageLoaded(String cacheKey, Object image) {
        mCache.put(cacheKey, image);
        AnimatedImageRequest request = mInFlight.remove(cacheKey);
        if (request != null) {
            for (AnimatedImageContainer container : request.containers) {
                container.data = image;
                container.mListener.onResponse(container, false);
            }
        }
    }

    private void onImageFailed(String cacheKey, VolleyError error) {
        AnimatedImageRequest request = mInFlight.remove(cacheKey);
        if (request != null) {
            for (AnimatedImageContainer container : request.containers) {
                container.mListener.onErrorResponse(error);
            }
        }
    }

    public interface AnimatedImageListener extends Response.ErrorListener {
        void onResponse(AnimatedImageContainer response, boolean isImmediate);
    }

    /** One caller's hold on an image: the image once it is there, and the url it was asked for. */
    public class AnimatedImageContainer {
        /** A Bitmap, or a Movie for an animated GIF; null while loading. */
        public Object data;
        public final String mRequestUrl;
        private final String mCacheKey;
        private final AnimatedImageListener mListener;

        AnimatedImageContainer(Object data, String requestUrl, String cacheKey, AnimatedImageListener listener) {
            this.data = data;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        /** Stops delivery to this container; the request is cancelled when no one else waits for it. */
        public void cancelRequest() {
            AnimatedImageRequest request = mCacheKey == null ? null : mInFlight.get(mCacheKey);
            if (request != null && request.containers.remove(this) && request.containers.isEmpty()) {
                request.cancel();
                mInFlight.remove(mCacheKey);
            }
        }
    }

    @ImageRequestMarker
    private class AnimatedImageRequest extends Request<Object> {
        final List<AnimatedImageContainer> containers = new ArrayList<>();
        private final String mCacheKey;
        private final int mMaxWidth;
        private final int mMaxHeight;

        AnimatedImageRequest(String url, String cacheKey, int maxWidth, int maxHeight) {
            super(Method.GET, url, null);
            mCacheKey = cacheKey;
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            priority = Priority.LOW;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            try {
                byte[] data = response.data;
                String location = response.headers == null ? null : response.headers.get(LOCATION_HEADER);
                if (location != null) {
                    File file = new File(location);
                    data = new byte[(int) file.length()];
                    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                        in.readFully(data);
                    }
                }
                Object image = decode(data, mMaxWidth, mMaxHeight);
                if (image == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(image, HttpHeaderParser.parseCacheHeaders(response));
            } catch (IOException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object image) {
            onImageLoaded(mCacheKey, image);
        }

        @Override
        public void deliverError(VolleyError error) {
            onImageFailed(mCacheKey, error);
        }
    }
}
