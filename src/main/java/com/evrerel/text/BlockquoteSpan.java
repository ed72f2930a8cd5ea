package com.evrerel.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents a block quote and draws a vertical bar of the given colour and width at its start.
 */
public class BlockquoteSpan implements LeadingMarginSpan {

    private final int color;
    private final int margin;
    private final int lineWidth;

    /**
     * @param margin    gap between the bar and the text
     * @param lineWidth width of the bar
     */
    public BlockquoteSpan(int color, int margin, int lineWidth) {
        this.color = color;
        this.margin = margin;
        this.lineWidth = lineWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return lineWidth + margin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int oldColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        c.drawRect(x, top, x + dir * lineWidth, bottom, p);
        p.setStyle(style);
        p.setColor(oldColor);
    }
}
