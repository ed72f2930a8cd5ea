/*
 * Gives every child the same inset on each of its four sides. Offsets are in pixels, and
 * neighbouring cards' insets add up.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads every article card by the same horizontal and vertical amount.
 */
class CardPaddingDecoration extends RecyclerView.ItemDecoration {
    final int horizontal;
    final int vertical;

    CardPaddingDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With a vertical of 8, two stacked cards end up 16 apart: 8 below the first plus 8 above
        // the second.
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
