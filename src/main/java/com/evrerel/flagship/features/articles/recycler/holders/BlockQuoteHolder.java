/*
 * Shows a quote item's content in a selectable text view. The content is styled over its whole
 * length with the helper's block-quote text appearance, and the view gets a key built from the
 * position and the plain text. The content is used as given, with no HTML parsing, and this holder
 * never hides the view.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class BlockQuoteHolder extends ArticleContentHolder {

    public final SelectableTextView blockQuoteView;

    public BlockQuoteHolder(View itemView) {
        super(itemView);
        blockQuoteView = (SelectableTextView) itemView.findViewById(R.id.block_quote_text);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        this.item = item;
        QuoteItem qItem = (QuoteItem) item;
        Context context = itemView.getContext();
        // The style id is read from the helper on every bind, so a change to the helper's
        // block-quote style takes effect at the next bind.
        int blockQuoteStyle = helper.blockQuoteStyle;

        SpannableString textItemContentHtml = SpannableString.valueOf(qItem.getContent());
        textItemContentHtml.setSpan(new WpTextAppearanceSpan(context, blockQuoteStyle), 0, textItemContentHtml.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        blockQuoteView.setText(textItemContentHtml);
        // The key is built from the plain string, so the spans do not affect it.
        blockQuoteView.setKey(helper.createKey(position, textItemContentHtml.toString()));
    }

}
