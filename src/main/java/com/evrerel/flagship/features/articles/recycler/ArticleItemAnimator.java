package com.evrerel.flagship.features.articles.recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates the blocks of an article; an embedded gallery that opens or closes is animated once,
 * other changes are not.
 */
class ArticleItemAnimator extends DefaultItemAnimator {
    final GalleryHelper galleryHelper;

    ArticleItemAnimator(ArticleContentView view, ArticleContentRecyclerAdapter adapter, int duration, GalleryHelper galleryHelper) {
        this.galleryHelper = galleryHelper;
        setSupportsChangeAnimations(false);
    }

    @Override
    public void runPendingAnimations() {
        if (galleryHelper.getShowEmbeddedAnimation()) {
            galleryHelper.setShowEmbeddedAnimation(false);
            super.runPendingAnimations();
        } else {
            super.runPendingAnimations();
            endAnimations();
        }
    }

    /**
     * Draws the children in adapter order.
     */
    RecyclerView.ChildDrawingOrderCallback getChildDrawingOrderCallback() {
        return (childCount, i) -> i;
    }
}
