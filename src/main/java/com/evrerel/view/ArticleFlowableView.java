package com.evrerel.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An article row with a side view (a floated image) in its top corner, half the row wide, and
 * text that flows around it.
 */
public class ArticleFlowableView extends ViewGroup {

    private final FlowableTextView textView;
    private final int gap;
    private View sideView;
    /** Negative: the side view floats left, otherwise right. */
    private int floatPosition;
    private boolean measureSideView = true;

    public ArticleFlowableView(Context context) {
        super(context);
        textView = new FlowableTextView(context);
        addView(textView);
        gap = Math.round(16 * getResources().getDisplayMetrics().density);
    }

    public void addSideView(View view) {
        sideView = view;
        addView(view);
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
        requestLayout();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * With false, the measured height is the text's alone, without the side view.
     */
    public void setMeasureSideView(boolean measureSideView) {
        this.measureSideView = measureSideView;
    }

    /**
     * True while the text, as last measured, ends above the given height: more text fits beside
     * the side view.
     */
    public boolean needMoreText(int height) {
        return textView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() < height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int sideWidth = 0;
        int sideHeight = 0;
        if (sideView != null && sideView.getVisibility() != GONE) {
            sideView.measure(MeasureSpec.makeMeasureSpec(contentWidth / 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            sideWidth = sideView.getMeasuredWidth();
            sideHeight = sideView.getMeasuredHeight();
            textView.setFlowObstruction(sideWidth + gap, sideHeight + gap, floatPosition < 0 ? -1 : 1);
        } else {
            textView.setFlowObstruction(0, 0, 0);
        }
        textView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = measureSideView ? Math.max(sideHeight, textView.getMeasuredHeight()) : textView.getMeasuredHeight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        textView.layout(left, top, left + textView.getMeasuredWidth(), top + textView.getMeasuredHeight());
        if (sideView != null && sideView.getVisibility() != GONE) {
            int sideLeft = floatPosition < 0 ? left : r - l - getPaddingRight() - sideView.getMeasuredWidth();
            sideView.layout(sideLeft, top, sideLeft + sideView.getMeasuredWidth(), top + sideView.getMeasuredHeight());
        }
    }
}
