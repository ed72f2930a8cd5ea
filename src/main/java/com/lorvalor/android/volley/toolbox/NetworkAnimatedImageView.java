/*
 * Shows a remote still or animated image and keeps at most one request for it. setImageUrl and
 * onLayout both call loadImageIfNecessary, so the request goes out once the view has both a url
 * and a size. The loader's result goes to showImage, which sets a Bitmap directly or wraps a Movie
 * in MovieDrawable, and then notifies the listeners. mImageContainer holds the current request: it
 * marks the url already asked for, and it is cancelled when the url changes or the view is
 * detached.
 */
package com.lorvalor.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * ImageView that shows the image at a url through an {@link AnimatedImageLoader}, playing
 * animated GIFs. The image is requested once the view's size is known.
 */
public class NetworkAnimatedImageView extends ImageView {

    public interface ImageLoadListener {
        void onImageLoad();
    }

    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private String mUrl;
    private AnimatedImageLoader mImageLoader;
    private AnimatedImageLoader.AnimatedImageContainer mImageContainer;
    private ImageLoadListener mImageLoadListener;
    private BitmapLoadListener mBitmapLoadListener;

    public NetworkAnimatedImageView(Context context) {
        super(context);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, AnimatedImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        loadImageIfNecessary(false);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        mImageLoadListener = imageLoadListener;
    }

    public void setBitmapLoadListener(BitmapLoadListener bitmapLoadListener) {
        mBitmapLoadListener = bitmapLoadListener;
    }

    /**
     * isInLayoutPass is true only when called from onLayout, and it decides whether an immediate
     * response must be deferred. A view of size 0 counts as ready only when both sides are
     * WRAP_CONTENT.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean wrapWidth = params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean wrapHeight = params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not measured yet: onLayout loads it.
        if (getWidth() == 0 && getHeight() == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }
        if (TextUtils.isEmpty(mUrl) || mImageLoader == null) {
            cancelRequest();
            showImage(null);
            return;
        }
        // A container for the same url means the request is already made or done, so repeated
        // layout passes do nothing. A different url cancels the old request and clears the old
        // image before the new request is made.
        if (mImageContainer != null) {
            if (mUrl.equals(mImageContainer.mRequestUrl)) {
                return;
            }
            cancelRequest();
            showImage(null);
        }
        // A wrapped side is passed as 0 rather than its current size. The returned container is
        // kept so that later calls can compare urls and cancel it.
        mImageContainer = mImageLoader.get(mUrl, new AnimatedImageLoader.AnimatedImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the view stays empty
            }

            @Override
            public void onResponse(final AnimatedImageLoader.AnimatedImageContainer response, boolean isImmediate) {
                // Setting an image during layout would request another layout pass.
                if (isImmediate && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting re-runs this on the view's message queue after layout, with
                            // isImmediate false, so it reaches the else branch.
                            onResponse(response, false);
                        }
                    });
                } else if (response.data != null) {
                    showImage(response.data);
                }
            }
        }, wrapWidth ? 0 : getWidth(), wrapHeight ? 0 : getHeight());
    }

    private void cancelRequest() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
    }

    /**
     * A null image clears the view through setImageBitmap(null) and notifies no listener. A Bitmap
     * reaches both listeners, but a Movie reaches only mImageLoadListener.
     */
    private void showImage(Object image) {
        if (image instanceof Movie) {
            // Movie draws only on a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setImageDrawable(new MovieDrawable((Movie) image));
        } else {
            setImageBitmap((Bitmap) image);
            if (image != null && mBitmapLoadListener != null) {
                mBitmapLoadListener.onBitmapLoaded((Bitmap) image);
            }
        }
        if (image != null && mImageLoadListener != null) {
            mImageLoadListener.onImageLoad();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the container also means that, after the view is re-attached, the next onLayout
        // requests the url again.
        if (mImageContainer != null) {
            cancelRequest();
            setImageBitmap(null);
        }
        super.onDetachedFromWindow();
    }

    /** Plays a Movie in a loop, scaled to the drawable's bounds. */
    private static class MovieDrawable extends Drawable {
        private final Movie mMovie;
        /**
         * Animation time is counted from when the drawable is created, not from its first draw.
         */
        private final long mStart = SystemClock.uptimeMillis();

        MovieDrawable(Movie movie) {
            mMovie = movie;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            // Each axis is scaled on its own, so a 100x50 movie in 200x100 bounds is scaled by 2
            // on both axes.
            canvas.scale(bounds.width() / (float) mMovie.width(), bounds.height() / (float) mMovie.height());
            // The position loops over the duration: with a duration of 1000 ms and 2350 ms
            // elapsed, frame time 350 is drawn. Math.max keeps the divisor at least 1 when the
            // movie reports a duration of 0, so the time stays 0 instead of throwing
            // ArithmeticException.
            mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % Math.max(1, mMovie.duration())));
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
            // Requests another draw at once, which keeps the animation running as long as the
            // drawable is shown.
            invalidateSelf();
        }

        @Override
        public int getIntrinsicWidth() {
            return mMovie.width();
        }

        @Override
        public int getIntrinsicHeight() {
            return mMovie.height();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
