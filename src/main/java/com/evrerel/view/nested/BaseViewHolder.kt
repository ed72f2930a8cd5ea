package com.evrerel.view.nested

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of a NestedAdapter: the view that the wrapped BaseAdapter made.
 */
internal class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
