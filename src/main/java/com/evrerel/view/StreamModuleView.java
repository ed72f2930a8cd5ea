/*
 * Builds a vertical row of three TextViews and fills them through setters, each of which hides its
 * view when it is left with no text. Time and blurb share one view, so both are kept in fields and
 * updateTimeAndBlurb rebuilds that line from both whenever either changes; setNightMode recolours
 * all three at once.
 */
package com.evrerel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A story row of a list: label and byline, headline, then the time followed by the blurb.
 */
public class StreamModuleView extends LinearLayout {

    private final TextView labelAndBylineView;
    private final TextView headlineView;
    private final TextView timeAndBlurbView;
    private long time;
    private CharSequence blurb;

    public StreamModuleView(Context context) {
        this(context, null);
    }

    public StreamModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelAndBylineView = new TextView(context);
        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        // The float overload is in sp, so the headline follows the system font scale.
        headlineView.setTextSize(18);
        timeAndBlurbView = new TextView(context);
        addView(labelAndBylineView);
        addView(headlineView);
        addView(timeAndBlurbView);
        // Applies the day colour at construction, so a row is coloured even if setNightMode is
        // never called.
        setNightMode(false);
    }

    public TextView getTimeAndBlurbView() {
        return timeAndBlurbView;
    }

    public void setNightMode(boolean nightMode) {
        int color = ContextCompat.getColor(getContext(), nightMode ? R.color.stream_module_text_night : R.color.stream_module_text);
        labelAndBylineView.setTextColor(color);
        headlineView.setTextColor(color);
        timeAndBlurbView.setTextColor(color);
    }

    public void setHeadline(CharSequence headline) {
        headlineView.setText(headline);
        headlineView.setVisibility(TextUtils.isEmpty(headline) ? GONE : VISIBLE);
    }

    /**
     * Shows "label | byline", or whichever of them is not empty.
     */
    public void setLabelAndByline(CharSequence label, CharSequence byline) {
        // With label "Opinion" and an empty byline the line is "Opinion"; with both set it is
        // "Opinion | Staff"; with both empty the view is hidden.
        CharSequence text = TextUtils.isEmpty(label) ? byline
                : TextUtils.isEmpty(byline) ? label : TextUtils.concat(label, " | ", byline);
        labelAndBylineView.setText(text);
        labelAndBylineView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * @param time milliseconds since the epoch, shown relative to now; 0 or less shows no time
     */
    public void setTime(long time) {
        this.time = time;
        updateTimeAndBlurb();
    }

    public void setBlurb(CharSequence blurb) {
        this.blurb = blurb;
        updateTimeAndBlurb();
    }

    private void updateTimeAndBlurb() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (time > 0) {
            // Minute resolution, measured against the clock at this call, so the text does not
            // advance until the time or the blurb is set again.
            text.append(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            // At this point the builder holds only the time, so the bold covers just it;
            // EXCLUSIVE_EXCLUSIVE keeps the text appended after it from taking the bold.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(blurb)) {
                // The separating space appears only when both a time and a non-empty blurb are
                // shown.
                text.append(" ");
            }
        }
        // A null blurb adds nothing, leaving the time alone on the line.
        if (blurb != null) {
            text.append(blurb);
        }
        timeAndBlurbView.setText(text);
        timeAndBlurbView.setVisibility(text.length() == 0 ? GONE : VISIBLE);
    }
}
