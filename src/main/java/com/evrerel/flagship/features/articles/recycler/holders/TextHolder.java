/*
 * Binds a text item: the helper makes its links clickable, the helper's line spacing is applied,
 * and the text is keyed by row position. The text view is the article_text child when that child
 * implements ITextView; otherwise a new SelectableTextView is created instead.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.view.ITextView;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class TextHolder extends ArticleContentHolder {

  public final ITextView textView;

  public TextHolder(View itemView) {
    super(itemView);
    if (itemView.findViewById(R.id.article_text) instanceof ITextView) {
      textView = (ITextView) itemView.findViewById(R.id.article_text);
      // LinkMovementMethod lets the clickable spans produced by makeLinkClickable respond to taps.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    } else {
      textView = new SelectableTextView(itemView.getContext());
    }
  }

  @Override
  public void bind(Object o, int position, AdapterHelper helper) {
    this.item = o;
    // The item must be a CharSequence; SideHolder passes the half-width item's text here.
    CharSequence content = (CharSequence) item;
    SpannableStringBuilder charSequence = helper.makeLinkClickable(content);
    textView.setLineSpacing(helper.textSpacingExtra, helper.textSpacingMult);
    textView.setText(charSequence);
    // The key is built from the position and the processed text, the same way PullQuoteHolder keys
    // its views.
    textView.setKey(helper.createKey(position, charSequence.toString()));
  }
}
