/*
 * setCount stores the number and its text, then asks for a redraw. draw sizes a circle from the
 * text size and the bounds and centres the text in it. Alpha and colour filters apply to both
 * paints together.
 */
package com.selrator.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selrator.maincontroller.R;

/**
 * A round badge with a count in the top right corner of its bounds, laid over a tab icon. A count
 * of 0 or less shows nothing.
 */
public class BadgeDrawable extends Drawable {

    /**
     * setCount keeps count, mCountText and the redraw in step. Setting count directly leaves the
     * text as it was.
     */
    public int count;
    public String mCountText = "";
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public BadgeDrawable(Context context) {
        badgePaint.setColor(ContextCompat.getColor(context, R.color.badge_background));
        textPaint.setColor(ContextCompat.getColor(context, R.color.badge_text));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp converted to pixels; with scaledDensity 2 the text size is 20 px.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCount(int count) {
        this.count = count;
        mCountText = String.valueOf(count);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // At least 0.8 of the text size, or a quarter of the shorter side if that is larger. For
        // example, with 20 px text and 96×96 bounds the radius is max(16, 24) = 24, so the centre
        // sits at right−24, top+24.
        float radius = Math.max(textPaint.getTextSize() * 0.8f, Math.min(bounds.width(), bounds.height()) / 4f);
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        textPaint.getTextBounds(mCountText, 0, mCountText.length(), textBounds);
        // Text is drawn centred horizontally. Moving the baseline down by half the glyph height
        // centres the digits vertically on the circle.
        canvas.drawText(mCountText, centerX, centerY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the circle is painted and the rest of the bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
