/*
 * Supplies ad slots for an article as a SparseArray of AdViewInfo keyed by int, optionally
 * computed against a content list, and builds the ad view for one slot inside a given recycler.
 */
package com.evrerel.flagship.features.articles;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.evrerel.flagship.features.articles.models.ArticleModel;

import java.util.List;

public interface AdInjector {

    SparseArray<AdViewInfo> getAdPositions(ArticleModel articleModel);

    SparseArray<AdViewInfo> getAdPositions(ArticleModel articleModel, List<Object> content);

    boolean shouldSuppressAds();
    
    AdView getAdView(int adPos, ViewGroup recycler, ArticleModel articleModel);
}
