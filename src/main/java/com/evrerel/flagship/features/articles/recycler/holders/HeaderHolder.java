/*
 * Shows an article headline. The TitleModel's HTML is parsed, given the headline appearance and
 * the global font adjustment span, and displayed with the helper's headline line spacing. Another
 * item type, or a null or empty headline, hides the view.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class HeaderHolder extends ArticleContentHolder {

    public final SelectableTextView headlineView;

    public HeaderHolder(View itemView) {
        super(itemView);
        this.headlineView = (SelectableTextView) itemView.findViewById(R.id.article_heading_headline);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        this.item = item;
        String headline = item instanceof TitleModel ? ((TitleModel) item).getContent() : null;

        // Returns early, so the text, spacing and key from an earlier bind stay on the hidden view
        // untouched.
        if (TextUtils.isEmpty(headline)) {
            headlineView.setVisibility(View.GONE);
            return;
        }

        // The spans from the parsed HTML are copied into the SpannableString, and the two spans
        // below sit over them across the full length.
        SpannableString span = new SpannableString(Html.fromHtml(headline));
        Context context = itemView.getContext();
        span.setSpan(new WpTextAppearanceSpan(context, helper.textHeadlineStyle),
                0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new GlobalFontAdjustmentSpan(), 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Spacing is reapplied on every bind as extra space plus a multiplier, both taken from the
        // helper.
        headlineView.setLineSpacing(helper.headLineSpacingExtra, helper.headLineSpacingMult);
        headlineView.setText(span);
        // The key is built from the position and the plain headline text after parsing, so markup
        // tags are not part of it.
        headlineView.setKey(helper.createKey(position, span.toString()));
        headlineView.setVisibility(View.VISIBLE);
    }

}
