/*
 * Binds a feature whose first entry is a live-blog item to a CellLiveBlogView and sends its two
 * tap targets to the environment. bind hides the card when the list is empty or its first entry is
 * not a LiveBlogFeatureItem. Otherwise it stores that entry in blogItem, sets a global night-mode
 * flag, passes the feature and the service URL to the cell view, and registers this holder as the
 * cell's blog-item click listener. A tap on the label sends the label view's tag and the blog
 * link, and a tap on the card sends the blog link with a trailing slash.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrerel.flagship.features.pagebuilder.CellLiveBlogView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveBlogFeatureItem;
import com.lorvalor.android.androidlive.cache.AndroidLiveCache;
import com.lorvalor.android.androidlive.util.LogUtil;
import com.lorvalor.android.sections.R;

public class LiveblogViewHolder extends SectionLayoutView.VH implements CellLiveBlogView.LiveBlogItemClickListener {
    public final CellLiveBlogView cellLiveBlogView;
    public LiveBlogFeatureItem blogItem;
    public LiveblogViewHolder(View view) {
        super(view);
        // Turns off a static debug flag, which affects every user of LogUtil and not only this
        // holder.
        LogUtil.DEBUG = false;
        Log.d("Liveblogviewholder","constructor "+inInitState);
        cellLiveBlogView = view.findViewById(R.id.cell_live_blog_view);
    }

    @Override
    public void bind(Item item, int index) {
        Log.d("Liveblogviewholder","bind "+inInitState);
        // Adds the ripple effect to both the cell view and its label view.
        addRippleEffectToViews(cellLiveBlogView, cellLiveBlogView.findViewById(R.id.label));
        boolean isNightMode = ((SectionLayoutView.DefaultEnvironment) this.environment).isNightModeEnabled();
        // The item must be a Feature; any other Item type fails this cast.
        Feature feature = (Feature) item;
        if (feature.getItems().isEmpty() || !(feature.getItems().get(0) instanceof LiveBlogFeatureItem)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // A static flag shared by all holders, so the most recent bind decides its value.
        AndroidLiveCache.IS_NIGHT_MODE = isNightMode;
        blogItem = (LiveBlogFeatureItem) feature.getItems().get(0);
        boolean isLiveBlogEnabled = ((SectionLayoutView.DefaultEnvironment) this.environment).isNightModeEnabled();
        // The service URL is read from the section layout view held by the environment.
        cellLiveBlogView.setItem(feature, isLiveBlogEnabled, ((SectionLayoutView.DefaultEnvironment) this.environment).sectionLayoutView.liveBlogSvcUrl);
        cellLiveBlogView.setBlogItemClickListener(this);
        cellLiveBlogView.findViewById(R.id.label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (environment == null) {
                    return;
                }
                SectionLayoutView.DefaultEnvironment defaultEnvironment = (SectionLayoutView.DefaultEnvironment) environment;
                // The label view's tag is used only when it is a String; otherwise the label sent
                // is null.
                String label = v.getTag() instanceof String ? v.getTag().toString() : null;
                String wpUrl = (blogItem != null && blogItem.getLink() != null) ? blogItem.getLink().getUrl() : null;
                defaultEnvironment.onLabelClicked(label, wpUrl);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored without an environment or a bound blog item.
                if (environment == null || blogItem == null) {
                    return;
                }
                SectionLayoutView.DefaultEnvironment defaultEnvironment = (SectionLayoutView.DefaultEnvironment) environment;
                Link link = blogItem.getLink();
                String url;
                if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                    url = link.getUrl();
                    // A URL ending in "live" becomes "live/", one already ending in "/" is kept as
                    // is, and a missing or empty URL is sent as null.
                    if (!url.endsWith("/")) {
                        url += "/";
                    }
                } else {
                    url = null;
                }
                defaultEnvironment.onLiveBlogClicked(url);
            }
        });
    }

    @Override
    public void unbind() {
        Log.d("Liveblogviewholder","unbind "+inInitState);
    }
}
