/*
 * Renders an author bio from an AuthorInfoModel into a selectable text view. The HTML bio is
 * parsed, then covered with the byline text appearance and the global font adjustment span. It is
 * passed to the helper for link handling and then shown. A missing model or bio yields empty text,
 * and the view is hidden.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class AuthorInfoHolder extends ArticleContentHolder {

    public final SelectableTextView authorBioView;

    public AuthorInfoHolder(View itemView) {
        super(itemView);
        authorBioView = (SelectableTextView) itemView.findViewById(R.id.article_author_bio_text);
    }

    @Override public void bind(Object item, int position, final AdapterHelper helper) {
        this.item = item;
        Context context = itemView.getContext();

        AuthorInfoModel textAuthorInfoItem = (AuthorInfoModel) item;
        final String bio = textAuthorInfoItem != null ? textAuthorInfoItem.getBio() : null;

        // A null model or a null bio becomes an empty builder, so the later steps still run and
        // the view ends up GONE.
        SpannableStringBuilder sbBio = SpannableStringBuilder.valueOf(bio == null ? "" : Html.fromHtml(bio));
        sbBio.setSpan(new WpTextAppearanceSpan(context, helper.textBylineStyle), 0, sbBio.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbBio.setSpan(new GlobalFontAdjustmentSpan(), 0, sbBio.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Runs after both style spans are set and before setText, so the text the view receives
        // includes whatever the helper adds.
        helper.makeLinkClickable(sbBio);

        // The lookup in the constructor returns null when the layout has no view with this id;
        // binding then changes nothing on screen.
        if (authorBioView != null) {
            // LinkMovementMethod lets taps on clickable spans in the bio reach those spans.
            authorBioView.setMovementMethod(LinkMovementMethod.getInstance());
            authorBioView.setText(sbBio);
            authorBioView.setVisibility(sbBio.length() > 0 ? View.VISIBLE : View.GONE);
            // The key combines the adapter position with the plain text of the bio, without its
            // spans.
            authorBioView.setKey(helper.createKey(position, sbBio.toString()));
        }
    }

}
