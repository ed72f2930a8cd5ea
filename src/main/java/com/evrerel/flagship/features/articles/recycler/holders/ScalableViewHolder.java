package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A page of the article pager: the article, its loading curtain or its error.
 */
public abstract class ScalableViewHolder extends RecyclerView.ViewHolder {

    public ScalableViewHolder(View itemView) {
        super(itemView);
    }
}
