/*
 * Shows a list of Link objects as a vertical column of TextViews, one per link, each displaying
 * the link's URL. Gravity and night mode are read only while setRelatedLinks builds the rows, so
 * setTextGravity and setNightMode must be called before it to affect the text.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.sections.model.Link;
import com.lorvalor.android.sections.R;

import java.util.List;

/**
 * A story's related links, one a line.
 */
public class RelatedLinksView extends LinearLayout {
    /**
     * Passed to each row's setGravity; it is 0 until setTextGravity is called.
     */
    private int gravity;
    private boolean nightMode;

    public RelatedLinksView(Context context) {
        this(context, null);
    }

    public RelatedLinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRelatedLinks(List<Link> links) {
        // Clearing first makes a repeated call replace the rows rather than append to them; a null
        // list leaves the view empty.
        removeAllViews();
        for (int i = 0; links != null && i < links.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(links.get(i).getUrl());
            view.setGravity(gravity);
            view.setTextColor(ContextCompat.getColor(getContext(), nightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color));
            addView(view);
        }
    }

    public void setTextGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
