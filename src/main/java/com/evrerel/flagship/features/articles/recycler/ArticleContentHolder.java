/*
 * Base recycler holder for article content: bind only records the item, and unbind does nothing,
 * leaving view work to subclasses.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ArticleContentHolder extends RecyclerView.ViewHolder {
    public Object item;

    public ArticleContentHolder(final View itemView) {
        super(itemView);
    }

    public void bind(Object item, int position, AdapterHelper adapterHelper) {
        this.item = item;
    }

    public void unbind() {
    }
}
