/*
 * Builds the two ad cell kinds, big box and story list, for a parent.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.view.ViewGroup;

public interface AdViewFactory {
    AdView getAdBigBoxVew(ViewGroup parent);

    AdView getAdStoryListView(ViewGroup parent);
}
