package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

public class ArticleViewHolder$3 implements View.OnClickListener {
    public final ArticleViewHolder holder;

    public ArticleViewHolder$3(ArticleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.textLayout.closeGallery();
    }
}
