package com.evrerel.view.selection;

import android.view.ActionMode;

/**
 * Hears when the reader starts selecting text in a view of a SelectableRecyclerView.
 */
public interface SelectionCallback {

    /**
     * Returns the callback that fills and answers the selection's action mode.
     */
    ActionMode.Callback onSelectionStarted(SelectableView view, ActionMode mode);
}
