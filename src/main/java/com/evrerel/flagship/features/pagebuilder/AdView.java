/*
 * Binds an ad cell's view to feature data with refresh and link options, and releases it on
 * unbind.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

/**
 * An ad cell of a section front.
 */
public interface AdView {
    void bind(BaseFeatureItem data, boolean autoRefresh, boolean openInternalUrl, boolean autoConnect);

    void unbind();

    void setAdViewListener(AdViewListener adViewListener);

    View getView();
}
