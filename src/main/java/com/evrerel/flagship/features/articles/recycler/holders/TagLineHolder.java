/*
 * Binds the tagline row, whose root view is itself the TaglineView. The only state taken from the
 * helper is its night-mode flag; the item is stored but not otherwise used.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.TaglineView;

public class TagLineHolder extends ArticleContentHolder {
    public final TaglineView tagLineView;

    public TagLineHolder(View itemView) {
        super(itemView);
        tagLineView = (TaglineView) itemView;
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        this.item = item;
        tagLineView.setNightMode(helper.nightMode);

    }
}
