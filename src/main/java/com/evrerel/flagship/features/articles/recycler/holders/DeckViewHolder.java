/*
 * Shows a deck line taken from a DeckModel, styled with the helper's deck text appearance. Any
 * other item type, or null or empty content, hides the view. This holder neither stores the item
 * nor sets a key.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.evrerel.flagship.features.articles.models.DeckModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class DeckViewHolder extends ArticleContentHolder {

    public final SelectableTextView deckView;

    public DeckViewHolder(View itemView) {
        super(itemView);
        deckView = (SelectableTextView) itemView.findViewById(R.id.article_heading_deck);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        // instanceof is false for null, so a null item hides the view instead of failing the cast.
        String deck = item instanceof DeckModel ? ((DeckModel) item).getContent() : null;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (deck != null && deck.length() > 0) {
            sb.append(deck);
            // The builder was empty before the append, so deck.length() equals its length and the
            // span covers the whole text.
            sb.setSpan(new WpTextAppearanceSpan(deckView.getContext(), helper.textDeckStyle), 0,
                    deck.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            deckView.setText(sb);
            deckView.setVisibility(View.VISIBLE);
        } else {
            deckView.setVisibility(View.GONE);
        }
    }

}
