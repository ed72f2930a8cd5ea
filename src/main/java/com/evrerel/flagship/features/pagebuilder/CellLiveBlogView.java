/*
 * Fills a live-blog promo from a feature's label and the headline of its first item. The promo
 * must already hold label and live_blog_headline children from its layout.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.lorvalor.android.sections.R;

/**
 * A live-blog promo: its label and the headline of the blog.
 */
public class CellLiveBlogView extends LinearLayout {

    public interface LiveBlogItemClickListener {
    }

    /**
     * Set through setBlogItemClickListener; the interface declares no methods.
     */
    public LiveBlogItemClickListener blogItemClickListener;
    public String liveBlogSvcUrl;

    public CellLiveBlogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The feature must hold at least one item, since the first is read without a check; the
     * service URL is kept in liveBlogSvcUrl.
     */
    public void setItem(Feature feature, boolean liveBlogEnabled, String liveBlogSvcUrl) {
        this.liveBlogSvcUrl = liveBlogSvcUrl;
        TextView label = findViewById(R.id.label);
        label.setText(feature.getLabel() == null ? null : feature.getLabel().getText());
        label.setTag(feature.getLabel() == null ? null : feature.getLabel().getText());
        BaseFeatureItem first = feature.getItems().get(0);
        TextView headline = findViewById(R.id.live_blog_headline);
        // The headline is cleared when the first item is not a FeatureItem or has no headline.
        headline.setText(first instanceof FeatureItem && ((FeatureItem) first).getHeadline() != null
                ? ((FeatureItem) first).getHeadline().getText() : null);
    }

    public void setBlogItemClickListener(LiveBlogItemClickListener listener) {
        blogItemClickListener = listener;
    }
}
