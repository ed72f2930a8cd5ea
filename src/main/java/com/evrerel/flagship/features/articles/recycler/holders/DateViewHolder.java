/*
 * Formats a date item's timestamp as month, day, time and time zone, and shortens "EDT" to "ET".
 * The text is upper-cased when the dateline style is all-caps and shown with the dateline text
 * appearance. A missing timestamp or a formatting failure hides the view.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;

import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateViewHolder extends ArticleContentHolder {

    public static final String TAG = DateViewHolder.class.getSimpleName();
    public final SelectableTextView dateView;
    /**
     * One formatter is shared by all holders and built with the default locale when the class
     * loads, so a later locale change does not alter month names or AM/PM markers.
     */
    public static final SimpleDateFormat MONTH_DAY_TIME_FORMAT_STRING =
            new SimpleDateFormat("MMMM dd 'at' h:mm a z", Locale.getDefault());

    public DateViewHolder(View itemView) {
        super(itemView);
        dateView = (SelectableTextView) itemView.findViewById(R.id.article_heading_dateline);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        this.item = item;
        DateModel dateItem = (DateModel) item;
        Context context = itemView.getContext();
        Long unixTime = dateItem.getContent();
        String dateStr = null;
        if (unixTime != null) {
            try {
                // DateFormat.format treats a Long as milliseconds since the epoch. The pattern
                // gives text such as "March 05 at 3:07 PM EDT", which becomes "March 05 at 3:07 PM
                // ET".
                dateStr = MONTH_DAY_TIME_FORMAT_STRING.format(unixTime).replaceAll("EDT", "ET");
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Date format error", e);
            }
        }

        if (dateStr != null && helper.isAllCaps(helper.textDatelineStyle)) {
            dateStr = dateStr.toUpperCase(Locale.getDefault());
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Text, visibility and key are set only when there is a date string; otherwise only the
        // visibility changes.
        if (dateStr != null) {
            sb.append(dateStr);
            sb.setSpan(new WpTextAppearanceSpan(context, helper.textDatelineStyle), 0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateView.setText(sb);
            dateView.setVisibility(View.VISIBLE);
            dateView.setKey(helper.createKey(position, sb.toString()));
        } else {
            dateView.setVisibility(View.GONE);
        }
    }

}
