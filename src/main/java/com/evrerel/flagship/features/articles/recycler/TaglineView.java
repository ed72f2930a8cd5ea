/*
 * Text view whose colour is set through setNightMode, which picks the night or the day article
 * text colour resource.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lorvalor.android.articles.R;

/**
 * The line that ends an article, in day or night colours.
 */
public class TaglineView extends AppCompatTextView {

    public TaglineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNightMode(boolean nightMode) {
        // The colour is resolved against the view's own context on each call, so this must be
        // called again whenever the mode changes.
        setTextColor(ContextCompat.getColor(getContext(), nightMode ? R.color.article_text_night : R.color.article_text_day));
    }
}
