/*
 * Builds the byline text. The model's HTML content is parsed, upper-cased when the helper reports
 * the byline style as all-caps, and wrapped in the byline appearance and global font adjustment
 * spans. Missing or empty content hides the view. toUpperCase changes case one character at a time
 * inside a SpannableStringBuilder, so spans produced by parsing stay on the text.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

import java.util.Locale;

public class ByLineHolder extends ArticleContentHolder {

    public final SelectableTextView byLineView;

    public ByLineHolder(View itemView) {
        super(itemView);
        byLineView = (SelectableTextView) itemView.findViewById(R.id.article_heading_byline_dateline);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        this.item = item;
        Context context = itemView.getContext();

        BylineModel textBylineItem = (BylineModel) item;
        boolean allCaps = helper.isAllCaps(helper.textBylineStyle);
        String html = textBylineItem != null ? textBylineItem.getContent() : null;
        Spanned htmlString = null;
        if (!TextUtils.isEmpty(html)) {
            // The markup is parsed first, then only the visible text is upper-cased with the
            // default locale.
            htmlString = Html.fromHtml(html);
            if (allCaps) {
                htmlString = toUpperCase(htmlString, Locale.getDefault());
            }
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(htmlString)) {
            sb.append(htmlString);
            sb.setSpan(new WpTextAppearanceSpan(context, helper.textBylineStyle), 0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Only non-empty text gets the font adjustment span, the text and a key; otherwise the
        // view is hidden and its previous text is left in place.
        if (sb.length() > 0) {
            sb.setSpan(new GlobalFontAdjustmentSpan(), 0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            byLineView.setText(sb);
            byLineView.setVisibility(View.VISIBLE);
            byLineView.setKey(helper.createKey(position, sb.toString()));
        } else {
            byLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Replacing through the builder keeps existing spans attached to the text. The index advances
     * by the length of the replacement, because upper-casing can lengthen text. For "ßa", "ß"
     * becomes "SS" over 0..2 and i jumps to 2, then "a" becomes "A" and i ends at 3, giving "SSA"
     * without re-scanning the inserted characters.
     */
    private static Spanned toUpperCase(Spanned text, Locale locale) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (int i = 0; i < sb.length(); ) {
            String ch = String.valueOf(sb.charAt(i));
            String upper = ch.toUpperCase(locale);
            // Characters that are already upper case are skipped, which avoids needless replace
            // calls and span updates.
            if (!upper.equals(ch)) {
                sb.replace(i, i + 1, upper);
            }
            i += upper.length();
        }
        return sb;
    }
}
