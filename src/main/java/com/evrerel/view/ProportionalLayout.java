/*
 * Derives its height from the width it is given and the aspect ratio, then measures its children
 * as a FrameLayout inside that exact box.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width by an aspect ratio (width / height). A ratio of 0
 * or less measures as a plain FrameLayout.
 */
public class ProportionalLayout extends FrameLayout {

    private float aspectRatio;

    public ProportionalLayout(Context context) {
        this(context, null);
    }

    public ProportionalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        // Skips the relayout when the ratio is unchanged, so setting the same value on each bind
        // costs no extra layout pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size, so in that case the parent's specs are
        // passed on unchanged.
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The ratio applies to the space inside the padding: width 1000, no padding and ratio
            // 1.5 give round(666.7) = 667.
            int height = Math.round((width - getPaddingLeft() - getPaddingRight()) / aspectRatio)
                    + getPaddingTop() + getPaddingBottom();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
