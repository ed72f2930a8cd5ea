/*
 * Adds nothing to ArticleContentHolder: it neither finds views nor overrides bind.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;

/**
 * Blank space between two blocks.
 */
public class StoryGapHolder extends ArticleContentHolder {

    public StoryGapHolder(View itemView) {
        super(itemView);
    }
}
