package com.evrerel.flagship.features.articles;

import android.view.View;

/**
 * An ad slot of the article reader.
 */
public interface AdView {
    void bind(AdViewInfo adViewInfo);

    void unbind();

    View getView();
}
