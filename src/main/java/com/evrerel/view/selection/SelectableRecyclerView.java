/*
 * Holds the one selection callback and enable switch that its text children look up by walking
 * their parents. cleanUp clears selections the children still hold.
 */
package com.evrerel.view.selection;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose SelectableTextViews report text selections to one SelectionCallback.
 */
public class SelectableRecyclerView extends RecyclerView {

    /**
     * SelectableTextView reads both fields directly when a selection starts, so changes apply from
     * the next selection on.
     */
    public SelectionCallback selectionCallback;
    public boolean selectionEnabled = true;

    public SelectableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * Clears a selection left in any child.
     */
    public void cleanUp() {
        // Only children attached right now are reached, so a recycled row that is detached keeps
        // its selection until it is cleared elsewhere.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SelectableView) {
                ((SelectableView) getChildAt(i)).resetSelection();
            }
        }
    }
}
