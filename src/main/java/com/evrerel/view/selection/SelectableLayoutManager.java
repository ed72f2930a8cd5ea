/*
 * A plain LinearLayoutManager that adds nothing beyond its context constructor.
 */
package com.evrerel.view.selection;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of a SelectableRecyclerView.
 */
public class SelectableLayoutManager extends LinearLayoutManager {

    public SelectableLayoutManager(Context context) {
        super(context);
    }
}
