package com.evrerel.flagship.features.articles.recycler.holders;

import com.evrerel.flagship.features.articles.recycler.GalleryBarVisibilityListener;

public class ArticleViewHolder$2 implements GalleryBarVisibilityListener {
    public final ArticleViewHolder holder;

    public ArticleViewHolder$2(ArticleViewHolder holder) {
        this.holder = holder;
    }
}
