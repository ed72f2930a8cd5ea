/*
 * Shows search results for a query in a nested list and opens a tapped result as an article. The
 * search itself runs through the host activity's search manager, so the host must implement
 * SearchManagerProvider (checked in onAttach) and ImageLoaderProvider. createFragment sets the
 * base URL, query and search id, and onCreate restores the first two after recreation.
 * onViewCreated builds the adapter, click handling, dividers, background and load-more hook, then
 * runs doSearch for the first 40 results. doSearch keeps at most one live subscription, sends its
 * single result to the adapter and sets the adapter's message on completion or error; newQuery
 * resets the adapter and starts over.
 */
package com.evrerel.flagship.features.search

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cytelio.activities.BGArticlesActivity
import com.cytelio.config.AppConfig
import com.cytelio.mainapp.SearchManagerImpl
import com.main.paywall.PaywallHelper
import com.selrator.articles.ArticlesActivity
import com.evrerel.flagship.content.search.SearchResult
import com.evrerel.flagship.content.search.SearchResultItem
import com.evrerel.flagship.features.nightmode.NightModeManager
import com.evrerel.view.nested.NestedAdapter
import com.evrerel.view.nested.NestedListView
import com.evrerel.view.nested.OnItemClickListener
import com.lorvalor.android.search.R
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider
import com.lorvalor.arcsearch.ArcSearchManager

import java.util.Collections

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchFragment : Fragment() {

    private lateinit var baseUrl: String
    /**
     * Set only by createFragment and not written to the saved state, so it is null after the
     * fragment is recreated.
     */
    private var searchId: String? = null
    private lateinit var query: String
    /**
     * Holds the running search so a newer search or the view's destruction can cancel it.
     */
    private var searchSubscription: Subscription? = null

    private lateinit var resultsAdapter: SearchAdapter

    private lateinit var loadingCurtain: View

    private lateinit var nightModeManager : NightModeManager

    /**
     * Reading this before query is set, by createFragment or restored state, throws
     * UninitializedPropertyAccessException.
     */
    val queryString: CharSequence get() = this.query

    /**
     * Execute search and update search results.
     */
    fun doSearch(offset: Long, limit: Int) {
        // An empty query shows the no-results message without calling the search manager, and
        // leaves hasCompletedSearch unchanged.
        if (TextUtils.isEmpty(query)) {
            resultsAdapter._message = context?.resources?.getString(R.string.search_no_results_msg)
            resultsAdapter.notifyDataSetChanged()
            return
        }
        // remove any previous search subscription
        val subscription = searchSubscription
        // Cancelling first means only the latest request reaches the adapter; a load-more started
        // while the first page is pending drops that page.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        // start new search
        searchSubscription = (activity as SearchManagerProvider).searchManager.doSearch(baseUrl, query, offset, limit)
                .take(1)
                .map { it as SearchResult }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SearchResult>() {
                    // Because of take(1), completion follows the first result. No items gives the
                    // no-results message, otherwise the message is cleared.
                    override fun onCompleted() {
                        Log.d(DTAG, "search done: \"" + query + "\"")
                        if (resultsAdapter._items.size == 0) {
                            resultsAdapter._message = resultsAdapter.context.resources.getString(R.string.search_no_results_msg)
                        } else {
                            resultsAdapter._message = null
                        }
                        resultsAdapter.hasCompletedSearch = true
                        resultsAdapter.notifyDataSetChanged()
                    }

                    // Items and hasCompletedSearch keep their previous values; only the message
                    // changes to the network error text.
                    override fun onError(e: Throwable) {
                        Log.e(DTAG, "unable to get search results for query: \"" + query + "\"", e)
                        resultsAdapter._message = this@SearchFragment.resources.getString(R.string.search_network_error_msg)
                        resultsAdapter.notifyDataSetChanged()
                    }

                    // Called at most once per search because of take(1).
                    override fun onNext(result: SearchResult) {
                        resultsAdapter.updateData(result)
                    }
                })
    }

    /**
     * A null query is ignored. Otherwise items, message and completion flag are reset before
     * fetching 40 results from offset 0.
     */
    fun newQuery(query: String?) {
        if (query != null) {
            this.query = query
            resultsAdapter._items.clear()
            resultsAdapter._message = null
            resultsAdapter.hasCompletedSearch = false
            resultsAdapter.notifyDataSetChanged()
            doSearch(0, 40)
        }
    }

    /**
     * Checking before super makes a wrong host fail at attach time rather than at the later casts
     * to SearchManagerProvider.
     */
    override fun onAttach(context: Context) {
        if (context !is SearchManagerProvider) {
            throw IllegalArgumentException("activity of type " + SearchManagerProvider::class.java.name + " is expected")
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh instance the fields set by createFragment are kept. The !! throws if a saved
        // bundle lacks either key.
        if (savedInstanceState != null) {
            baseUrl = savedInstanceState.getString(BASE_URL)!!
            query = savedInstanceState.getString(QUERY_STRING)!!
        }
        // context is non-null here because onCreate runs after onAttach.
        nightModeManager = NightModeManager(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        Log.i(DTAG, "OnCreate: " + SearchFragment::class.java.simpleName)
        return inflater.inflate(R.layout.activity_search, container, false)
    }

    override fun onDestroyView() {
        // we need to stop any active search when the fragment's view is destroyed
        if (searchSubscription != null && !searchSubscription!!.isUnsubscribed) {
            searchSubscription?.unsubscribe()
        }
        // Cleared so the next doSearch does not inspect a subscription from the destroyed view.
        searchSubscription = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (loadingCurtain.visibility == View.VISIBLE) {
            loadingCurtain.visibility = View.GONE
        }
    }


    /**
     * Casts the manager to ArcSearchManager, so any other manager type throws ClassCastException
     * here.
     */
    override fun onResume() {
        super.onResume()
        ((activity as SearchManagerProvider).searchManager as ArcSearchManager).onSearchResume()
    }

    /**
     * Only baseUrl and query are kept; results are refetched from offset 0 when the view is
     * created again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(Companion.BASE_URL, baseUrl)
        outState.putString(Companion.QUERY_STRING, query)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // get view references
        val resultsListView = view.findViewById<NestedListView>(R.id.search_results)
        // The !! throws if the layout has no loading_curtain view.
        loadingCurtain = view.findViewById<View>(R.id.loading_curtain)!!
        // A new adapter is built on every view creation, so earlier results are not carried over.
        resultsAdapter = SearchAdapter(context, (activity as ImageLoaderProvider).imageLoader)

        // set up adapter
        resultsListView?.itemClickListener = (object : OnItemClickListener {
            override fun onItemClick(parent: NestedListView, view: View, position: Int) {
                val adapter = parent.adapter
                if (adapter is NestedAdapter) {
                    // The position is resolved through the wrapped base adapter. A
                    // non-SearchResultItem yields null and falls through to the toast.
                    val item = adapter.baseAdapter?.getItem(position) as? SearchResultItem
                    if (item != null && !TextUtils.isEmpty(item.getUrl(searchId))) {
                        val searchManager = (activity as SearchManagerProvider).searchManager as SearchManagerImpl
                        val hostActivity = activity!!
                        // the article url is built from the configured app url and search id
                        var articleUrl = (searchManager.app.configManager.appConfig as AppConfig).appUrl +
                                item.getUrl((searchManager.app.configManager.appConfig as AppConfig).searchId)
                        // For a logged-in user with a non-empty uuid, the uuid is appended as a
                        // query parameter named by webviewParam. Uri.Builder adds it with "?" or
                        // "&" depending on the existing query.
                        val loggedInUser = PaywallHelper.getInstance().loggedInUser
                        if (loggedInUser != null && !TextUtils.isEmpty(loggedInUser.uuid)) {
                            val webviewParam = (searchManager.app.configManager.appConfig as AppConfig).webviewParam
                            articleUrl = Uri.parse(articleUrl).buildUpon()
                                    .appendQueryParameter(webviewParam, loggedInUser.uuid)
                                    .build().toString()
                        }
                        // The article URL is passed both as the one to open and as the only entry
                        // of the list.
                        val intent = ArticlesActivity.createIntent(hostActivity, BGArticlesActivity::class.java, articleUrl,
                                Collections.singletonList(articleUrl),
                                hostActivity.getString(com.cytelio.android.R.string.search_title), null)
                        intent.putExtra(ArticlesActivity.PARAM_LOAD_WEBVIEW_ON_ERROR, true)
                        hostActivity.startActivity(intent)
                    } else {
                        // Shown when the item is missing or its URL built from this fragment's
                        // searchId is empty.
                        Toast.makeText(activity, "Something went wrong, please try later!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        resultsListView?.adapter = NestedAdapter(resultsAdapter)

        // add dividers between results
        val color = ContextCompat.getColor(activity!!, R.color.search_divider_color)
        resultsListView?.addItemDecoration(DividerDecoration(color))

        // The night mode status is read once here to choose the parent's background.
        if (resultsListView?.parent != null && this.resources != null) {
            val color2:Int
            if (nightModeManager.immediateNightModeStatus){
                color2 = ContextCompat.getColor(activity!!, R.color.search_background_black)
            }else{
                color2 = ContextCompat.getColor(activity!!, R.color.search_section_front_background)
            }
            (resultsListView?.parent as ViewGroup).setBackgroundColor(color2)
        }

        // Paging goes through doSearch, so a load-more also cancels any search still running.
        resultsAdapter.loadMore = object : SearchAdapter.LoadMore() {
            override fun loadMore(start: Long, pageSize: Int) {
                doSearch(start, pageSize)
            }
        }

        // perform the search
        doSearch(0, 40)
    }


    companion object {
        private val DTAG = "SearchFragment"

        private val FRAGMENT_TAG = SearchFragment::class.java.name + ".fragmentTag"
        /**
         * Bundle keys used by onSaveInstanceState and onCreate; they must stay in step between the
         * two.
         */
        private val QUERY_STRING = "QueryString"
        private val BASE_URL = "BaseUrl"

        /**
         * Values go straight into fields, not fragment arguments, so only baseUrl and query
         * survive recreation through the saved state.
         */
        fun createFragment(url: String, query: String, searchId: String?): SearchFragment {
            val searchFragment = SearchFragment()
            searchFragment.baseUrl = url
            searchFragment.query = query
            searchFragment.searchId = searchId
            return searchFragment
        }
    }
}
