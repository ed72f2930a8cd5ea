package com.evrerel.view.nested

import android.view.View

/**
 * Hears taps on the rows of a NestedListView, as ListView's item click listener did.
 */
interface OnItemClickListener {
    fun onItemClick(parent: NestedListView, view: View, position: Int)
}
