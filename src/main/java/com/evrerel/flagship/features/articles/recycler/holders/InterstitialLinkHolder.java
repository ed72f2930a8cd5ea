/*
 * Shows an inline link. The item's text is wrapped in square brackets and newlines and styled with
 * the body text appearance. A ClickableSpan over the bracketed words passes the item's URL to the
 * current click handler. The movement method is set once in the constructor so that taps reach
 * that span.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evrerel.flagship.features.articles.models.InterstitialLinkModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class InterstitialLinkHolder extends ArticleContentHolder {

    public final SelectableTextView interstitialLinkTextView;

    public InterstitialLinkHolder(View itemView) {
        super(itemView);
        interstitialLinkTextView = (SelectableTextView) itemView.findViewById(R.id.article_interstitial_link);
        interstitialLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override public void bind(Object item, int position, final AdapterHelper helper) {
        this.item = item;
        InterstitialLinkModel interstitialLinkItem = (InterstitialLinkModel) item;
        String textStringBuiler = interstitialLinkItem.getContent();
        StringBuilder linkTextStringBuilder = new StringBuilder(textStringBuiler);
        // Brackets are added only where missing, so "[Read more]" and "Read more" both yield
        // "[Read more]".
        if (!textStringBuiler.startsWith("[")) {
            linkTextStringBuilder.insert(0, "[");
        }
        if (!textStringBuiler.endsWith("]")) {
            linkTextStringBuilder.append("]");
        }
        // The newlines go outside the brackets; they are added after the checks, which test the
        // original text.
        linkTextStringBuilder.insert(0, "\n");
        linkTextStringBuilder.append("\n");

        final String url = interstitialLinkItem.getUrl();
        // Create the clickable span
        ClickableSpan cs = new ClickableSpan() {
            @Override public void onClick(View widget) {
                // The handler is looked up at click time and may be null; the tap then does
                // nothing.
                ArticleItemsClick articleItemsClick = helper.articleItemsClickProvider.getArticleItemsClick();
                if (articleItemsClick != null) {
                    articleItemsClick.onLinkClick(url);
                }
            }
        };
        // The indices come from the final text: "\n[Read more]\n" gives startIndex 2 and endIndex
        // 11, so only "Read more" is clickable and the brackets are not.
        int startIndex = linkTextStringBuilder.indexOf("[") + 1;
        int endIndex = linkTextStringBuilder.indexOf("]");
        SpannableStringBuilder sb = new SpannableStringBuilder(linkTextStringBuilder);
        sb.setSpan(new WpTextAppearanceSpan(itemView.getContext(), helper.textItemStyle), 0,
                linkTextStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(cs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the body text spacing from the helper, reapplied on every bind.
        interstitialLinkTextView.setLineSpacing(helper.textSpacingExtra, helper.textSpacingMult);
        interstitialLinkTextView.setText(sb);
        interstitialLinkTextView.setKey(helper.createKey(position, sb.toString()));
    }

}
