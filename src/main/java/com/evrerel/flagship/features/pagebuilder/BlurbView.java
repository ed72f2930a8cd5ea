/*
 * Joins a story's blurb items into one text shown in an inner CellHeadlineView, to which the flow,
 * gravity and overflow calls are passed straight on.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrerel.flagship.features.sections.model.BlurbItem;
import com.evrerel.flagship.features.sections.model.BulletType;
import com.evrerel.flagship.features.sections.model.Blurbs;

/**
 * A story's blurbs, one a line, bulleted unless NORMAL, flowing around the story's image.
 */
public class BlurbView extends FrameLayout {
    private final CellHeadlineView textView;

    public BlurbView(Context context) {
        this(context, null);
    }

    public BlurbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same attributes go to the inner view, which fills the width and wraps its height.
        textView = new CellHeadlineView(context, attrs);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Items with null text are skipped without leaving a blank line, and null blurbs or a null
     * item list give empty text. With a NORMAL item "A" followed by an item "B" of another type,
     * the text is "A", a line break, then "• B".
     */
    public void setBlurbs(Blurbs blurbs) {
        StringBuilder text = new StringBuilder();
        if (blurbs != null && blurbs.items != null) {
            for (BlurbItem item : blurbs.items) {
                if (item.getText() == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(item.getType() == BulletType.NORMAL ? "" : "\u2022 ").append(item.getText());
            }
        }
        textView.setText(text);
    }

    public void setFlowObstruction(int width, int height, int floatType) {
        textView.setFlowObstruction(width, height, floatType);
    }

    public void setTextGravity(int gravity) {
        textView.setTextGravity(gravity);
    }

    public boolean hasTextBelowBox() {
        return textView.hasTextBelowBox();
    }
}
