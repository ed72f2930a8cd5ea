/*
 * Shows a gallery title taken from a GalleryTitleModel, styled with the helper's gallery title
 * appearance. Any other item type, or a null or empty title, hides the view. The bound item is not
 * stored and no key is set.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.evrerel.flagship.features.articles.models.GalleryTitleModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class GalleryTitleHolder extends ArticleContentHolder {

    public final SelectableTextView galleryTitleView;

    public GalleryTitleHolder(View itemView) {
        super(itemView);
        galleryTitleView = (SelectableTextView) itemView.findViewById(R.id.article_gallery_title);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        // instanceof is false for null, so a null item takes the hidden path instead of throwing.
        String galleryTitle = item instanceof GalleryTitleModel ? ((GalleryTitleModel) item).getContent() : null;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (galleryTitle != null && galleryTitle.length() > 0) {
            sb.append(galleryTitle);
            // The builder held nothing before the append, so the span from 0 to
            // galleryTitle.length() covers all of its text.
            sb.setSpan(new WpTextAppearanceSpan(galleryTitleView.getContext(), helper.galleryTitleStyle), 0,
                    galleryTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            galleryTitleView.setText(sb);
            galleryTitleView.setVisibility(View.VISIBLE);
        } else {
            galleryTitleView.setVisibility(View.GONE);
        }
    }

}
