/*
 * Sizes a border strip by orientation and BorderStyle. The constructor reads each pixel size once
 * from the view's attributes and theme. setup stores the style and orientation and asks for a new
 * layout. onMeasure then picks the size: a horizontal strip takes the full offered width and a
 * style-dependent height, and a vertical strip takes the full offered height and a fixed width.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evrerel.flagship.features.sections.model.BorderStyle;
import com.lorvalor.android.sections.R;

public class CellBorderView extends View {

    public final int borderSizeNone;
    public final int borderSizeHairline;
    public final int borderSizeHairlineTopTable;
    public final int borderSizeHairlineThick;
    public final int borderSizeOpposite;

    public BorderStyle borderStyle;
    public boolean horizontal;

    public CellBorderView(Context context) {
        this(context, null, 0);
    }

    public CellBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // No default style is applied, so any attribute not set falls back to the second argument
        // of getDimensionPixelSize.
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CellBorderView, 0, 0);
        try {
            borderSizeNone = array.getDimensionPixelSize(R.styleable.CellBorderView_bottom_border_size_none, 0);
            borderSizeHairline = array.getDimensionPixelSize(R.styleable.CellBorderView_bottom_border_size_hairline, 0);
            borderSizeHairlineTopTable = array.getDimensionPixelSize(R.styleable.CellBorderView_bottom_border_size_hairline_top_table, 0);
            borderSizeHairlineThick = array.getDimensionPixelSize(R.styleable.CellBorderView_bottom_border_size_thick, 0);
            // Vertical width defaults to 1 pixel when unset, while every horizontal height
            // defaults to 0.
            borderSizeOpposite = array.getDimensionPixelSize(R.styleable.CellBorderView_vertical_size, 1);
        } finally {
            // Recycling in finally releases the TypedArray even if reading a dimension throws.
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        // horizontal is false until setup or a direct assignment, so a new view measures as a
        // vertical strip.
        if (horizontal) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Height stays 0 when borderStyle is null or its ordinal is above 3.
            height = 0;
            if (borderStyle != null) {
                // Border height by position of the style in BorderStyle
                switch (borderStyle.ordinal()) {
                    // Reordering BorderStyle's constants changes these sizes; for example, the
                    // second constant, ordinal 1, gets the thick size.
                    case 0:
                        height = borderSizeNone;
                        break;
                    case 1:
                        height = borderSizeHairlineThick;
                        break;
                    case 2:
                        height = borderSizeHairlineTopTable;
                        break;
                    case 3:
                        height = borderSizeHairline;
                        break;
                }
            }
        } else {
            // Any BorderStyle is ignored here; only borderSizeOpposite sets the width.
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = borderSizeOpposite;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Assigning the public fields directly skips the invalidate and requestLayout calls, so the
     * old size stays until something else triggers a measure.
     */
    public void setup(BorderStyle borderStyle, boolean horizontal) {
        this.horizontal = horizontal;
        this.borderStyle = borderStyle;
        invalidate();
        requestLayout();
    }
}
