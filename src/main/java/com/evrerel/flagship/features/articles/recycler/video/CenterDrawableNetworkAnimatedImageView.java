/*
 * Draws an optional overlay drawable, centered in the padded area, on top of what the
 * network-loaded animated image draws. Layout works out the overlay's bounds. Drawing shows it
 * only when it is enabled, set and small enough to fit. The setters redraw just the overlay's
 * rectangle. The view is set as the drawable's callback and accepts it in verifyDrawable, so the
 * drawable's own invalidations redraw this view.
 */
package com.evrerel.flagship.features.articles.recycler.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;

import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

/**
 * Use this class to show a drawable in the center of the image
 */
public class CenterDrawableNetworkAnimatedImageView extends NetworkAnimatedImageView {

    public Drawable centerDrawable = null;
    public boolean showCenterDrawable = false;
    /**
     * Set by findCenterDrawableBounds on each layout; it stays true until a layout finds the
     * drawable larger than the padded area.
     */
    private boolean centerDrawableFits = true;

    public CenterDrawableNetworkAnimatedImageView(Context context) {
        super(context);

        init(null);
    }

    public CenterDrawableNetworkAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Centers the drawable at its intrinsic size. For a 200x100 view with 10 px padding and a
     * 40x40 drawable, the space is 180x80, top is 20+10=30, left is 70+10=80, and the bounds are
     * (80,30,120,70). When it does not fit, the old bounds are kept and only the flag changes.
     */
    public final void findCenterDrawableBounds() {
        int drawableW = centerDrawable.getIntrinsicWidth();
        int drawableH = centerDrawable.getIntrinsicHeight();

        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();

        if ((availH < drawableH) || (availW < drawableW)) {
            centerDrawableFits = false;
        } else {
            centerDrawableFits = true;
            int paddingTop, paddingLeft;

            paddingTop = getPaddingTop();
            int top = (availH - drawableH) / 2;
            top += paddingTop;

            paddingLeft = getPaddingLeft();
            int left = (availW - drawableW) / 2;
            left += paddingLeft;


            centerDrawable.setBounds(left, top, left + drawableW, top + drawableH);
        }
    }

    /**
     * With no XML attributes, both the drawable and its visibility keep their defaults; the
     * TypedArray is recycled once read.
     */
    public final void init(AttributeSet attrs) {
        Context context = getContext();
        if (attrs != null) {
            TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.CenterDrawableNetworkAnimatedImageView, 0, 0);

            if (a.hasValue(R.styleable.CenterDrawableNetworkAnimatedImageView_centerDrawableSrc)) {
                setCenterDrawable(a.getDrawable(R.styleable.CenterDrawableNetworkAnimatedImageView_centerDrawableSrc));
            }
            showCenterDrawable = a.getBoolean(R.styleable.CenterDrawableNetworkAnimatedImageView_showCenterDrawable,
                    false);
            a.recycle();
        }
    }


    public final void invalidateCenterDrawable() {
        // Empty bounds mean no layout has placed the drawable yet, so there is nothing on screen
        // to refresh.
        if (centerDrawable == null || centerDrawable.getBounds().isEmpty()) {
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // We are on the UI thread
            centerDrawable.invalidateSelf();
        } else {
            // We are on a worker thread. We need to invalidate
            // just this portion of the view
            Rect dirty = (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) ?
                    centerDrawable.getDirtyBounds() : centerDrawable.getBounds();
            if (!dirty.isEmpty()) {
                postInvalidate(dirty.left, dirty.top, dirty.right, dirty.bottom);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showCenterDrawable && centerDrawableFits && centerDrawable != null) {
            centerDrawable.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (centerDrawable != null) {
            // Bounds depend on the view's size and padding, so they are recomputed on every
            // layout.
            findCenterDrawableBounds();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Lets the drawable's invalidateSelf calls reach this view; the base View ignores
        // drawables it does not verify.
        return who == centerDrawable || super.verifyDrawable(who);
    }

    public void setCenterDrawable(Drawable mDrawable) {
        if (centerDrawable != mDrawable) {
            // Runs before the swap to refresh the outgoing drawable's area, and again afterwards
            // for the new one.
            invalidateCenterDrawable();

            mDrawable.setCallback(this);
            centerDrawable = mDrawable;

            // Before the first layout the size is zero, and onLayout computes the bounds instead.
            if (getHeight() > 0 && getWidth() > 0) {
                findCenterDrawableBounds();
            }

            invalidateCenterDrawable();
        }
    }

    public void setShowCenterDrawable(boolean showCenterDrawable) {
        if (this.showCenterDrawable != showCenterDrawable) {
            this.showCenterDrawable = showCenterDrawable;
            invalidateCenterDrawable();
        }
    }
}
