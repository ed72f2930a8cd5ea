/*
 * Builds one styled CharSequence from text pieces. parts stores the pieces; format then appends
 * them in order and applies the style at the same index to each piece. A style can set color,
 * bold, relative size, underline and a click callback, each as its own span over that piece.
 */
package com.main.paywall;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

/**
 * Builds styled text: parts(...) gives the pieces, format(...) one style for each piece in turn.
 */
public class TextFormatter {
    /**
     * Empty by default, so calling format before parts returns empty text.
     */
    private String[] parts = new String[0];

    public interface ClickableSpanCallback {
        void onClick(View widget);
    }

    /**
     * A color of 0 keeps the text color, a size of 0 the text size.
     */
    public static class TextStyle {
        final int color;
        final boolean bold;
        final float size;
        final boolean underline;
        final ClickableSpanCallback callback;

        public TextStyle(int color, boolean bold, float size) {
            this(color, bold, size, false);
        }

        public TextStyle(int color, boolean bold, float size, boolean underline) {
            this(color, bold, size, underline, null);
        }

        public TextStyle(int color, boolean bold, float size, boolean underline, ClickableSpanCallback callback) {
            this.color = color;
            this.bold = bold;
            this.size = size;
            this.underline = underline;
            this.callback = callback;
        }
    }

    public TextFormatter parts(String... parts) {
        this.parts = parts;
        return this;
    }

    /**
     * Pieces beyond styles.length, and pieces whose style is null, get no spans; extra styles are
     * ignored. For example, parts("Sign in", " now") with one bold red style gives "Sign in now",
     * with only characters 0 to 7 bold and red.
     */
    public CharSequence format(TextStyle... styles) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = text.length();
            text.append(parts[i]);
            TextStyle style = i < styles.length ? styles[i] : null;
            if (style == null) {
                continue;
            }
            int end = text.length();
            // Exclusive spans do not grow when the next piece is appended directly after this one.
            if (style.color != 0) text.setSpan(new ForegroundColorSpan(style.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style.bold) text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // size multiplies the text size, so 1.5f draws the piece at 150%.
            if (style.size != 0) text.setSpan(new RelativeSizeSpan(style.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style.underline) text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final TextStyle clickStyle = style;
            if (style.callback != null) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickStyle.callback.onClick(widget);
                    }

                    // Replaces ClickableSpan's default link look: the text is underlined only when
                    // the style asks, and takes the style's color when that color is non-zero.
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setUnderlineText(clickStyle.underline);
                        if (clickStyle.color != 0) paint.setColor(clickStyle.color);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
