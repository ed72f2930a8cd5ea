package com.evrerel.flagship.features.pagebuilder.holders;

import com.evrerel.flagship.features.pagebuilder.AdView;

/**
 * An ad cell inside a story list.
 */
public class StoryListAdViewHolder extends AdBigBoxViewHolder {
    public StoryListAdViewHolder(AdView adView) {
        super(adView);
    }
}
