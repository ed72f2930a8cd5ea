/*
 * Backs a list view with the search results held in _items, plus at most one trailing row.
 * updateData appends each page of results and records the total. When resultView binds the last
 * result, it asks loadMore for the page that starts after the results already held. loadingMore
 * allows only one such request until the next updateData clears it. _message and
 * hasCompletedSearch decide whether the trailing row is a message, a progress bar or absent.
 */
package com.evrerel.flagship.features.search

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import com.evrerel.flagship.content.search.SearchResult
import com.evrerel.flagship.content.search.SearchResultItem
import com.lorvalor.android.search.R
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView

/**
 * The search results, one row each, then one row for the message, or for the progress while the
 * search runs. Showing the last result asks loadMore for the next page while the search has more.
 */
class SearchAdapter(context: Context?, private val imageLoader: AnimatedImageLoader?) : BaseAdapter() {

    /**
     * Throws when the adapter is built with a null context.
     */
    val context: Context = context!!
    val _items: MutableList<SearchResultItem> = ArrayList()
    var _message: String? = null
    var hasCompletedSearch = false
    var loadMore: LoadMore? = null
    /**
     * The result count the last page reported; no further page is asked for once _items holds this
     * many.
     */
    private var total = 0
    /**
     * Set while a page request is out, so binding the last row again doesn't repeat the request.
     */
    private var loadingMore = false

    abstract class LoadMore {
        abstract fun loadMore(start: Long, pageSize: Int)
    }

    /**
     * Appends rather than replaces, so a new query's results join whatever _items already holds
     * unless it is cleared first. A page with null items still updates total and clears
     * loadingMore.
     */
    fun updateData(result: SearchResult) {
        total = result.total
        result.items?.let { _items.addAll(it) }
        loadingMore = false
        notifyDataSetChanged()
    }

    /**
     * Example: 20 results and a message give 21 rows; 20 results after a completed search with no
     * message give 20; an empty search still running gives one progress row.
     */
    override fun getCount(): Int = _items.size + if (_message != null || !hasCompletedSearch) 1 else 0

    override fun getItem(position: Int): Any? = _items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 3

    /**
     * Positions past the results are the trailing row, and a set message takes it over the
     * progress bar.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < _items.size -> RESULT
        _message != null -> MESSAGE
        else -> PROGRESS
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return when (getItemViewType(position)) {
            RESULT -> resultView(position, convertView, parent)
            // A recycled view of this type is reused as it is; the message layout's root must be a
            // TextView or the cast throws.
            MESSAGE -> ((convertView ?: LayoutInflater.from(context).inflate(R.layout.search_message_item, parent, false)) as TextView)
                    .apply { text = _message }
            else -> convertView ?: ProgressBar(context)
        }
    }

    private fun resultView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false)
        // A position past the results returns the view without binding it.
        val item = _items.getOrNull(position) ?: return view
        view.findViewById<TextView>(R.id.search_result_headline)!!.text = item.headline
        view.findViewById<TextView>(R.id.search_result_blurb)!!.text = item.blurb
        // Only the date is shown, formatted for the device locale; a null displayDateTime drops
        // both the date and the separator.
        val date = item.displayDateTime?.let { DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE) }
        view.findViewById<TextView>(R.id.search_result_byline)!!.text = listOfNotNull(item.byLine, date).joinToString(" · ")
        view.findViewById<NetworkAnimatedImageView>(R.id.search_result_image)!!.setImageUrl(item.thumbUrl, imageLoader)
        // Example: with 40 of 95 results held and the search done, binding position 39 asks for
        // start 40 and size 40. Another request waits until updateData resets loadingMore.
        if (position == _items.size - 1 && _items.size < total && hasCompletedSearch && !loadingMore) {
            loadingMore = true
            loadMore?.loadMore(_items.size.toLong(), PAGE_SIZE)
        }
        return view
    }

    companion object {
        private const val RESULT = 0
        private const val MESSAGE = 1
        private const val PROGRESS = 2
        /**
         * Results asked for with each further page.
         */
        private const val PAGE_SIZE = 40
    }
}
