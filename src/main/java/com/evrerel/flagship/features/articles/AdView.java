package com.evrerel.flagship.features.articles;

import android.view.View;

/**
 * An ad shown between the blocks of an article.
 */
public interface AdView {

    void bind(AdViewInfo adViewInfo);

    void unbind();

    View getView();
}
