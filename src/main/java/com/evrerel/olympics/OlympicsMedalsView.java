/*
 * Builds a medal table out of plain views at run time. initMedalTable clears the layout, then adds
 * a bold title, a header row of string resources, one row per CountryMedalItem and, when link text
 * is given, a clickable line. Each row is a horizontal LinearLayout whose cells addText sizes by
 * weight. Calling initMedalTable again rebuilds the whole table.
 */
package com.evrerel.olympics;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerel.flagship.json.CountryMedalItem;
import com.lorvalor.android.sections.R;

/**
 * A medal table: its title, a line per country (gold, silver, bronze, total) and a link that runs the given listener.
 */
public class OlympicsMedalsView extends LinearLayout {

    public OlympicsMedalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is vertical so the title, rows and link stack; addText checks this
        // orientation to choose full-width params.
        setOrientation(VERTICAL);
    }

    public void initMedalTable(String title, String link, CountryMedalItem[] data, View.OnClickListener onClickListener) {
        // This drops the views from any earlier call, so rows are not appended twice.
        removeAllViews();
        TextView titleView = addText(this, title, 1f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The title view is always added but is hidden when the title is empty, so it takes no
        // space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        addRow(getContext().getString(R.string.medals_country), getContext().getString(R.string.medals_gold),
                getContext().getString(R.string.medals_silver), getContext().getString(R.string.medals_bronze),
                getContext().getString(R.string.medals_total));
        // A null array yields only the header row.
        for (int i = 0; data != null && i < data.length; i++) {
            CountryMedalItem medals = data[i];
            addRow(medals.country, String.valueOf(medals.gold), String.valueOf(medals.silver),
                    String.valueOf(medals.bronze), String.valueOf(medals.total));
        }
        if (!TextUtils.isEmpty(link)) {
            // With empty link text no link line is added and onClickListener goes unused.
            addText(this, link, 1f).setOnClickListener(onClickListener);
        }
    }

    private void addRow(String... cells) {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < cells.length; i++) {
            // Cell 0, the country, gets weight 3 and starts at the leading edge, while the numbers
            // get weight 1 and align to the end. Of 3+1+1+1+1 = 7 parts, the country takes 3/7 of
            // the row width.
            addText(row, cells[i], i == 0 ? 3f : 1f).setGravity(i == 0 ? Gravity.START : Gravity.END);
        }
    }

    private static TextView addText(LinearLayout parent, String text, float weight) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        // In a horizontal row, width 0 with a weight shares the row's width by weight. In the
        // vertical root the view fills the width and the weight is unused.
        parent.addView(view, parent.getOrientation() == VERTICAL
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }
}
