/*
 * Builds a label line from a KickerModel: the kicker in the kicker appearance, then the story type
 * in the story-type appearance. The two are joined by a spaced bullet when both are present. If
 * both are missing, or the item is not a KickerModel, the view is hidden.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;
import com.lorvalor.android.articles.R;

public class KickerViewHolder extends ArticleContentHolder {

    public final SelectableTextView kickerView;

    public KickerViewHolder(View itemView) {
        super(itemView);
        kickerView = (SelectableTextView) itemView.findViewById(R.id.article_heading_kicker);
    }

    @Override public void bind(Object item, int position, AdapterHelper helper) {
        String kicker = null, storyType = null;
        if (item instanceof KickerModel) {
            KickerModel model = ((KickerModel) item);
            kicker = model.getContent();
            storyType = model.getStoryType();
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (kicker != null && kicker.length() > 0) {
            sb.append(kicker);
            sb.setSpan(new WpTextAppearanceSpan(itemView.getContext(), helper.textKickerStyle), 0, kicker.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (storyType != null && storyType.length() > 0) {
            int offset = sb.length();
            // The bullet is added only when a kicker comes before it, so a story type on its own
            // has no separator.
            if (offset > 0) {
                sb.append("  \u2022  ");
            }
            sb.append(storyType);
            // The span starts at the offset taken before the bullet, so the separator shares the
            // story-type style. Kicker "News" (4 characters) and type "Analysis" give "News  •
            // Analysis", with the story-type span over 4..17.
            sb.setSpan(new WpTextAppearanceSpan(itemView.getContext(), helper.textStoryTypeStyle), offset, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (sb.length() > 0) {
            kickerView.setText(sb);
            kickerView.setVisibility(View.VISIBLE);
        } else {
            kickerView.setVisibility(View.GONE);
        }
    }

}
