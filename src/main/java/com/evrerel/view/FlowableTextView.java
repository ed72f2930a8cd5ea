package com.evrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Text that flows around a box in its top corner (such as a floated image): the lines beside the
 * box are narrowed by the box width, the lines below it use the full width.
 */
public class FlowableTextView extends View {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int gravity = Gravity.START;
    private int obstructionWidth;
    private int obstructionHeight;
    /** Negative or 0: the box is on the left, positive: on the right. */
    private int floatType;

    private Layout besideLayout;
    private Layout belowLayout;
    private int besideLines;

    public FlowableTextView(Context context) {
        this(context, null);
    }

    public FlowableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attributes in ascending id order.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        a.recycle();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
        invalidate();
    }

    /**
     * @param width  width of the box, the lines beside it lose this much
     * @param height height of the box from the view's top
     * @param floatType side of the box: positive right, otherwise left
     */
    public void setFlowObstruction(int width, int height, int floatType) {
        obstructionWidth = width;
        obstructionHeight = height;
        this.floatType = floatType;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize((int) Math.ceil(Layout.getDesiredWidth(text, paint)) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int textHeight = buildLayouts(Math.max(0, width - getPaddingLeft() - getPaddingRight()));
        setMeasuredDimension(width, resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Lays the text out for the given width and returns its height.
     */
    private int buildLayouts(int width) {
        besideLines = 0;
        int besideWidth = width - obstructionWidth;
        int start = 0;
        int besideHeight = 0;
        if (obstructionWidth > 0 && obstructionHeight > 0 && besideWidth > 0) {
            besideLayout = makeLayout(text, besideWidth);
            // Every line that starts above the box's bottom is a line beside the box.
            while (besideLines < besideLayout.getLineCount() && besideLayout.getLineTop(besideLines) < obstructionHeight) {
                besideLines++;
            }
            start = besideLayout.getLineStart(besideLines);
            besideHeight = besideLayout.getLineTop(besideLines);
        }
        belowLayout = makeLayout(text.subSequence(start, text.length()), width);
        return besideHeight + (start < text.length() || besideLines == 0 ? belowLayout.getHeight() : 0);
    }

    private Layout makeLayout(CharSequence source, int width) {
        int horizontal = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        Layout.Alignment alignment = horizontal == Gravity.CENTER_HORIZONTAL ? Layout.Alignment.ALIGN_CENTER
                : horizontal == Gravity.END || horizontal == Gravity.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE
                : Layout.Alignment.ALIGN_NORMAL;
        return new StaticLayout(source, paint, width, alignment, 1f, 0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (belowLayout == null) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (besideLines > 0) {
            int besideHeight = besideLayout.getLineTop(besideLines);
            canvas.save();
            if (floatType <= 0) {
                canvas.translate(obstructionWidth, 0);
            }
            canvas.clipRect(0, 0, besideLayout.getWidth(), besideHeight);
            besideLayout.draw(canvas);
            canvas.restore();
            canvas.translate(0, besideHeight);
        }
        belowLayout.draw(canvas);
        canvas.restore();
    }
}
