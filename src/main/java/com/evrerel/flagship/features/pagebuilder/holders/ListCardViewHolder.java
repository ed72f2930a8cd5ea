package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.HeadlinesIcon;

/**
 * A story shown as a card in a list.
 */
public class ListCardViewHolder extends StoryViewHolder {
    public ListCardViewHolder(View view, HeadlinesIcon headlinesIcon) {
        super(StoryType.HOMEPAGE, view, headlinesIcon);
    }
}
