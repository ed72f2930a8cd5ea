/*
 * Shows a label's text over a cell, with gravity taken from an alignment and a day or night text
 * color.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.Headline;
import com.lorvalor.android.sections.R;

/**
 * The label over a story or a group of stories, such as "Opinion".
 */
public class CellLabelView extends AppCompatTextView {
    public CellLabelView(Context context) {
        super(context);
    }

    public CellLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(Headline label, Alignment alignment, Boolean nightMode) {
        setText(label == null ? null : label.getText());
        // The tag mirrors the text, and a null label clears both.
        setTag(label == null ? null : label.getText());
        // Center maps to horizontal center, right to end and anything else to start.
        setGravity(ModelHelper.getGravity(alignment));
        // A null nightMode counts as false and gives the day color.
        setTextColor(ContextCompat.getColor(getContext(), Boolean.TRUE.equals(nightMode) ? R.color.articles_text_color_night_mode : R.color.articles_text_color));
    }
}
