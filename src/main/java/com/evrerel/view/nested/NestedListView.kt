package com.evrerel.view.nested

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Rect
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.view.selection.SelectableLayoutManager
import com.evrerel.view.selection.SelectableRecyclerView

/**
 * Nested List View
 *      Nested List View which converts a ListView to a RecyclerView. Maintains the Listview Adapter API
 */

open class NestedListView : SelectableRecyclerView {

    /**
     * NestedAdapter reads this when a row is bound, so set it before rows are bound.
     */
    var itemClickListener: OnItemClickListener? = null

    private var observedAdapter: NestedAdapter? = null
    private var dataSetObserver: DataSetObserver? = null

    /**
     * Requires a LinearLayoutManager and throws ClassCastException otherwise. Returns
     * RecyclerView.NO_POSITION when nothing is visible.
     */
    val firstVisiblePosition: Int
        get() = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    /**
     * Every constructor installs SelectableLayoutManager, so no layout manager has to be set in
     * XML.
     */
    constructor(context: Context) : super(context, null, 0) {
        setLayoutManager(SelectableLayoutManager(context))
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0) {
        setLayoutManager(SelectableLayoutManager(context))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setLayoutManager(SelectableLayoutManager(context))
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)

        // Only onChanged is forwarded, and it rebinds every row. Each call replaces the previous
        // observer.
        dataSetObserver?.let { observedAdapter?.baseAdapter?.unregisterDataSetObserver(it) }
        observedAdapter = adapter as? NestedAdapter
        dataSetObserver = null
        if (adapter is NestedAdapter) {
            // Forward data changes of the wrapped BaseAdapter to the RecyclerView adapter
            dataSetObserver = object : DataSetObserver() {
                override fun onChanged() {
                    adapter.notifyDataSetChanged()
                }
            }
            adapter.baseAdapter.registerDataSetObserver(dataSetObserver)
        }
    }

    /**
     * Keeps the ListView method name. Jumps straight to the position without animating.
     */
    fun setSelection(position: Int) {
        scrollToPosition(position)
    }

    /**
     * Returning false refuses focus requests routed through this view, including ones that would
     * go to its children.
     */
    override fun requestFocus(direction: Int, rect: Rect?): Boolean {
        // Never takes focus itself
        return false
    }
}
