/*
 * Renders a pull quote and its optional attribution as selectable text. Each text gets a text
 * appearance span across its whole length, built from a style resource held by the AdapterHelper.
 * Each text view also receives a key from helper.createKey, built from the row position and the
 * text.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class PullQuoteHolder extends ArticleContentHolder {
  public final SelectableTextView pullQuoteView;
  public final SelectableTextView relatedTextView;

  public PullQuoteHolder(View itemView) {
    super(itemView);
    pullQuoteView = (SelectableTextView) itemView.findViewById(R.id.pull_quote_text);
    relatedTextView = (SelectableTextView) itemView.findViewById(R.id.pull_quote_caption_text);
  }

  @Override
  public void bind(Object object, int position, AdapterHelper helper) {
    this.item = object;
    // Unchecked cast: only PullQuoteItem objects may be bound here.
    final PullQuoteItem pullQuoteItem = (PullQuoteItem) this.item;
    Context context = itemView.getContext();
    int pullQuoteStyle = helper.pullQuoteStyle;
    int pullQuoteCaptionStyle = helper.pullQuoteCaptionStyle;
    SpannableString pullQuoteString = SpannableString.valueOf(pullQuoteItem.getContent());
    pullQuoteString
        .setSpan(new WpTextAppearanceSpan(context, pullQuoteStyle), 0, pullQuoteString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    pullQuoteView.setText(pullQuoteString);
    pullQuoteView.setKey(helper.createKey(position, pullQuoteString.toString()));
    final String attribution = pullQuoteItem.getAttribution();
    // A null, empty or whitespace-only attribution hides the caption view, which also keeps a
    // previous binding's attribution from showing.
    if (attribution != null && attribution.trim().length() > 0) {
      SpannableString attributionString = SpannableString.valueOf(attribution);
      attributionString
          .setSpan(new WpTextAppearanceSpan(context, pullQuoteCaptionStyle), 0, attributionString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      relatedTextView.setText(attributionString);
      relatedTextView.setKey(helper.createKey(position, attributionString.toString()));
      relatedTextView.setVisibility(View.VISIBLE);
    } else {
      relatedTextView.setVisibility(View.GONE);
    }
  }
}
