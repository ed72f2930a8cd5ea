package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.FooterAd;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

public class ArticleViewHolder extends ScalableViewHolder {

    public int pos;
    public final ArticleContentView textLayout;
    public final View galleryCloseBar, galleryCloseBtn;

    public ArticleViewHolder(View rootView, ArticleItemsClickProvider articleItemsClickProvider,
                             AdInjector adInjector, AnimatedImageLoader imageLoader, int sidePadding,
                             int maxWidth, int maxHeight, ArticleTracker articleTracker,
                             final FooterAd footerAd) {
        super(rootView);
        textLayout = rootView.findViewById(R.id.article_native_text);
        textLayout.init(imageLoader, adInjector, maxWidth, maxHeight, articleItemsClickProvider,
                articleTracker, footerAd);
        textLayout.setSidePadding(sidePadding);
        galleryCloseBar = rootView.findViewById(R.id.top_embedded_gallery_bar);
        galleryCloseBtn = rootView.findViewById(R.id.embedded_close_gallery_btn);
    }

}
