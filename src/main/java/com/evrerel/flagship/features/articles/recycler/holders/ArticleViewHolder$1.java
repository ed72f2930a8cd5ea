package com.evrerel.flagship.features.articles.recycler.holders;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public class ArticleViewHolder$1 implements Runnable {
    public final ArticleViewHolder holder;
    public final ArticleModel content;

    public ArticleViewHolder$1(ArticleViewHolder holder, ArticleModel content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void run() {
        holder.textLayout.setArticle(content);
    }
}
