/*
 * Builds a headline with an optional leading icon and records the height of the box the text flows
 * around, so callers can ask whether the text runs past it.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.evrerel.flagship.features.sections.model.Headline;
import com.evrerel.view.FlowableTextView;

/**
 * A story's headline, flowing around the story's image, with an optional icon before it.
 */
public class CellHeadlineView extends FlowableTextView {
    /**
     * Mirrors the last text set, with null stored as empty, so getText never returns null.
     */
    private CharSequence text = "";
    private int obstructionHeight;

    public CellHeadlineView(Context context) {
        super(context);
    }

    public CellHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadline(Headline headline, Drawable icon) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (headline != null && headline.getText() != null) {
            if (icon != null) {
                // Two spaces: the first carries the icon span, the second keeps the icon apart
                // from the text. A null headline or text leaves out the icon too.
                builder.append("  ");
                builder.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(headline.getText());
        }
        setText(builder);
    }

    @Override
    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        super.setText(text);
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public void setFlowObstruction(int width, int height, int floatType) {
        // A zero or negative width counts as no box, so the height is recorded as 0.
        obstructionHeight = width > 0 ? height : 0;
        super.setFlowObstruction(width, height, floatType);
    }

    /**
     * Whether the text runs on below the box it flows around.
     */
    public boolean hasTextBelowBox() {
        // Valid only after measuring; with a 200 px box, a measured height of 260 px means text
        // below it.
        return getMeasuredHeight() > obstructionHeight;
    }
}
