/*
 * Presents a ListView-style BaseAdapter to a RecyclerView by delegating item count, view types and
 * view creation and binding to it. Attaching stores the host NestedListView, which lets binding
 * wire that list's itemClickListener onto each row.
 */
package com.evrerel.view.nested

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.recyclerview.widget.RecyclerView

internal class NestedAdapter(val baseAdapter: BaseAdapter): RecyclerView.Adapter<BaseViewHolder>() {

    var nestedListView: NestedListView? = null

    override fun getItemCount(): Int {
        return baseAdapter.getCount()
    }

    override fun getItemViewType(position: Int): Int {
        return baseAdapter.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Precondition: the host must be a NestedListView, or this cast throws.
        nestedListView = recyclerView as NestedListView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        nestedListView = null
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder's existing view goes in as convertView, so the BaseAdapter can refill it
        // instead of inflating.
        val view = baseAdapter.getView(position, holder.itemView, (holder.itemView).parent as ViewGroup?)

        val listView = nestedListView
        val listener = listView?.itemClickListener
        // The click lambda captures this bind's position, for example 3, and reports it with the
        // list.
        if (listener != null && listView != null) {
            view.setOnClickListener { clickedView ->
                listener.onItemClick(listView, clickedView, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Find the first position with this view type in the adapter
        var position = -1

        // Finds the first position with this view type, e.g. types [0,1,1] with viewType 1 give
        // position 1; with no match it stays -1.
        for (itemPosition in 0..baseAdapter.count - 1) {
            if (viewType == baseAdapter.getItemViewType(itemPosition)) {
                position = itemPosition
                break
            }
        }

        // Passing in null to create the view.
        val v: View = baseAdapter.getView(position, null, parent)

        return BaseViewHolder(v)
    }
}
