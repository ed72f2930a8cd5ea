/*
 * Shows a page-builder layout in a RecyclerView, with a vertical strip of popup views stacked
 * above it. Responses from update, screen sizes from updateScreenSize and the recycler's measured
 * size from onMeasure each go into their own subject. combineLatest joins the three subjects, and
 * the adapter gets a new model only when the layout or width changes. Instance state carries the
 * adapter bundle, night mode and layout manager state, plus the layout's checksum and
 * last-modified, so a restored scroll position is reused only for the same page. Cells reach the
 * registered click listeners and shared settings through the inner DefaultEnvironment.
 */
package com.evrerel.flagship.features.pagebuilder

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.flagship.features.pagebuilder.holders.StoryViewHolder
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication
import com.evrerel.flagship.features.sections.SectionActivity
import com.evrerel.flagship.features.sections.model.BaseFeatureItem
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.Item
import com.evrerel.flagship.features.sections.model.LinkType
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.evrerel.flagship.features.sections.model.ScreenSize
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory
import com.lorvalor.android.sections.R
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader
import com.lorvalor.android.wapocontent.ILoader
import java.io.Serializable
import java.util.Locale
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * Section front view: a container of popups stacked above a recycler showing the section's layout.
 */
class SectionLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(
    context,
    attrs, defStyle
) {

    /**
     * Assigned in init from createAdapter; its layout and width are what the combined stream
     * compares each new trio against before calling updateModel.
     */
    private lateinit var adapter: SectionLayoutAdapter

    /**
     * Created in init below the popup container; its fixed id and save flag let the framework save
     * its own state under that id.
     */
    val recycler: RecyclerView
    /**
     * Filled by configure from its animated loader argument and read by cells through
     * DefaultEnvironment.imageLoader.
     */
    private var imageLoader: AnimatedImageLoader? = null
    @JvmField
    var liveBlogSvcUrl: String? = null
    private var labelClickListener: OnLabelClickListener? = null

    private var liveVideoClickedListener: OnLiveVideoClickedListener? = null
    internal var liveBlogClickListener: OnLiveBlogClickListener? = null

    private var breakingNewsClickedListener: OnBreakingNewsClickedListener? = null
    private var articleClickListener: OnArticleClickedListener? = null

    lateinit var itemIdGenerator: ItemIdGenerator

    /**
     * Receives each response passed to update, and the adapter's restored layout in
     * onRestoreInstanceState; it is the first input of the combined stream.
     */
    val modelData = PublishSubject.create<PageBuilderAPIResponse>()
    /**
     * Carries the recycler's measured width and height from each onMeasure. android.util.Pair
     * compares both values, so distinctUntilChanged drops a re-measure at the same size.
     */
    private val widthUpdates = PublishSubject.create<Pair<Int, Int>>()
    /**
     * Fed by updateScreenSize; the combined stream drops repeated equal sizes.
     */
    val screenSize = PublishSubject.create<ScreenSize>()

    /**
     * The adapter receives the value held when init calls createAdapter. The first scroll-state
     * change casts this value to DefaultEnvironment, so an Environment of any other type would
     * throw there.
     */
    var environment: Environment = DefaultEnvironment()
    var adViewFactory: AdViewFactory? = null

    @JvmField
    var popupTracker: PopupTracker = EmptyPopupTracker()

    /**
     * Checksum and last-modified of the layout saved before a restore; it is cleared by the first
     * model update that passes the filter.
     */
    private var retainedLayoutInfo: SavedLayoutInfo? = null

    /**
     * Written only by updateScreenSize and passed to updateModel on each model update.
     */
    var isPhone: Boolean = false
        private set

    /**
     * Layout manager state from a restore; it is used only when the next layout matches
     * retainedLayoutInfo, and is dropped after that update either way.
     */
    var retainedSavedState: SectionLayoutManager.SavedState? = null

    /**
     * Each read builds a new, unstarted animator that scales the popup container vertically to
     * zero.
     */
    private val animator: Animator
        get() = ObjectAnimator.ofFloat(popupContainer, View.SCALE_Y, 0f)

    /**
     * Set once by the scroll listener and never reset, so the scroll tracking fires at most once
     * per view instance.
     */
    private var hasScrolled: Boolean = false

    /**
     * A BehaviorSubject, so a new subscriber gets the latest popup count at once; update and
     * removePopup push the container's child count.
     */
    private val popupViewsCount = BehaviorSubject.create<Int>()

    /**
     * Lets several recyclers share one pool and has the adapter set its per-type limits on it;
     * null is passed on to both calls as is.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool?) {
        recycler.setRecycledViewPool(pool)
        adapter.updateViewPoolLimits(pool)
    }

    /**
     * Added first in init so popups sit above the recycler; its own LayoutTransition animates
     * popup insertions and removals.
     */
    private val popupContainer: LinearLayout

    init {
        // A LinearLayout has no LayoutTransition unless one comes from attributes, so this enables
        // CHANGING animations only in that case.
        layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        this.orientation = VERTICAL
        this.weightSum = 1f
        popupContainer = LinearLayout(context)
        popupContainer.orientation = LinearLayout.VERTICAL
        popupContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        popupContainer.layoutTransition = LayoutTransition()
        this.addView(popupContainer)
        recycler = RecyclerView(context)
        recycler.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // With an id set and saving enabled, the recycler's own state is saved and restored
        // alongside this view's SavedState.
        recycler.isSaveEnabled = true
        recycler.id = R.id.section_layout_recycler
        this.addView(recycler)
        // Done after the recycler exists, because createAdapter hands the recycler to the adapter.
        adapter = createAdapter()

        recycler.adapter = adapter
        // The layout manager gets the bottom_stub_height dimension as a pixel offset.
        val layoutManager = SectionLayoutManager(
            recycler, context.resources.getDimensionPixelOffset(
                R.dimen.bottom_stub_height
            )
        )
        recycler.layoutManager = layoutManager
        // Keeps the shared video player in step with scrolling; the tag on the player's frame
        // holds the item id of the story whose video is playing.
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Given to the video manager when the playing story is out of view. A click looks up
            // that story's adapter position by item id and jumps there, and does nothing when the
            // id is no longer in the adapter (-1).
            private val onClickListener = View.OnClickListener {
                val applicationContext = recycler.context.applicationContext
                // Only a PostTvApplication has a video manager; with any other application object
                // the click is ignored.
                if (applicationContext !is PostTvApplication) {
                    return@OnClickListener
                }
                val videoManager = applicationContext.videoManager
                val tag = videoManager.mVideoFrameLayout.tag
                if (tag is Long) {
                    val adapterPositionByItemId = adapter.getAdapterPositionByItemId(tag)
                    if (adapterPositionByItemId != -1) {
                        recycler.stopScroll()
                        recycler.layoutManager!!.scrollToPosition(adapterPositionByItemId)
                    }
                }
            }

            // When the playing story's holder is attached and its image is visible, the video goes
            // back into the card if the player is sticky. When the image is hidden, or
            // findViewHolderForItemId returns null or a holder of another type, the video manager
            // gets onScrolled with the jump-back listener.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val applicationContext = recyclerView.context.applicationContext
                if (applicationContext !is PostTvApplication) {
                    return
                }
                val videoManager = applicationContext.videoManager
                val tag = videoManager.mVideoFrameLayout.tag
                if (tag is Long) {
                    val viewHolder = recyclerView.findViewHolderForItemId(tag)
                    if (viewHolder is StoryViewHolder) {
                        // A story without a media image has nothing to test visibility against, so
                        // this scroll is ignored.
                        if (viewHolder.storyView.mediaView == null || viewHolder.storyView.mediaView
                            .imageView == null
                        ) {
                            return
                        }
                        // The rect starts as the recycler's hit rectangle; getLocalVisibleRect
                        // overwrites it and returns false when no part of the image is on screen.
                        val rect = Rect()
                        (viewHolder.itemView.parent as RecyclerView).getHitRect(rect)
                        if (!viewHolder.storyView.mediaView.imageView.getLocalVisibleRect(rect)) {
                            videoManager.onScrolled(onClickListener)
                            return
                        }
                        if (videoManager.mIsStickyPlayer) {
                            viewHolder.storyView.displayVideo(videoManager, viewHolder.itemId)
                        }
                        return
                    }
                    videoManager.onScrolled(onClickListener)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Locks on the anonymous listener, so checking and setting hasScrolled happen as
                // one step.
                synchronized(this) {
                    if (!hasScrolled) {
                        // Tracked once, through the default environment of this view
                        environment as DefaultEnvironment
                        // Triggered by the first scroll-state change of any kind.
                        SectionTrackerFactory.get(this@SectionLayoutView.context).trackSectionStartedScrolling()
                        hasScrolled = true
                    }
                }
            }
        })
        recycler.onScrolled(0, 0)
        // Nothing is emitted until all three subjects have emitted once. For example, update then
        // updateScreenSize stay silent until the first onMeasure. The filter passes a trio only
        // when its layout differs from the adapter's, or either layout is null, or the width
        // differs. A change in height alone, or a new screen size with the same layout and width,
        // never reaches updateModel.
        Observable.combineLatest(
            modelData, screenSize.distinctUntilChanged(), widthUpdates
            .distinctUntilChanged()
        ) { response, size, measurements -> Trio(response, size, measurements.first, measurements.second) }
            .filter { trio -> !equalsInternal(trio.layout, adapter.layout) || trio.width != adapter.width }
            .subscribe { trio ->
                var savedState: SectionLayoutManager.SavedState? = null
                // A layout with the saved checksum and last-modified takes the state retained from
                // restore.
                if (equalLayouts(trio.layout, retainedLayoutInfo)) {
                    savedState = retainedSavedState
                }
                // Checked second: an equal layout here means only the width changed, so the live
                // layout manager state wins over any retained one.
                if (equalsInternal(trio.layout, adapter.layout)) {
                    savedState = layoutManager.savedState
                }
                // Retained state is single-use; it is cleared after the first update whether or
                // not it matched.
                retainedSavedState = null
                retainedLayoutInfo = null
                adapter.updateModel(trio.layout, trio.screenSize, trio.width, trio.height, isPhone, savedState)
            }
    }

    /**
     * The stored loader and live blog URL are read through DefaultEnvironment. A null
     * adViewFactory falls back to DefaultAdViewFactory, whose ads are blank EmptyAdView instances.
     */
    fun configure(
        imageLoader: ILoader?,
        animatedImageLoader: AnimatedImageLoader?,
        liveBlogService: String?,
        adViewFactory: AdViewFactory?
    ) {
        this.imageLoader = animatedImageLoader
        this.liveBlogSvcUrl = liveBlogService
        if (adViewFactory != null) {
            this.adViewFactory = adViewFactory
        } else {
            this.adViewFactory = DefaultAdViewFactory()
        }
    }

    /**
     * Called from init; the adapter keeps the environment object passed here.
     */
    fun createAdapter(): SectionLayoutAdapter {
        return SectionLayoutAdapter(recycler, environment)
    }

    /**
     * Compares only the checksum and last-modified strings, and returns false when either argument
     * is null.
     */
    private fun equalLayouts(response: PageBuilderAPIResponse?, info: SavedLayoutInfo?): Boolean {
        return response != null && info != null && response.checksum == info.checksum && response
            .lastModified == info.lastModified
    }

    /**
     * Unlike ==, this treats two nulls as unequal, so a null layout never counts as unchanged.
     */
    fun equalsInternal(o1: Any?, o2: Any?): Boolean {
        return o1 != null && o2 != null && o1 == o2
    }

    /**
     * Prefers the layout manager's stored savedState, else has it build one; returns null when the
     * recycler uses a different layout manager.
     */
    val lMSavedState: SectionLayoutManager.SavedState?
        get() {
            if (recycler != null && recycler.layoutManager is SectionLayoutManager) {
                val layoutManager = recycler.layoutManager as SectionLayoutManager
                return layoutManager.savedState ?: layoutManager.createSavedState()
            }
            return null
        }

    fun getPopupContainer(): ViewGroup {
        return popupContainer
    }

    fun getPopupTracker(): PopupTracker {
        return popupTracker
    }

    /**
     * Repeated equal counts are dropped, and the latest count is replayed to each new subscriber.
     */
    val popupViewsCountObservable: Observable<Int>
        get() = popupViewsCount.distinctUntilChanged().asObservable()

    fun setOnLiveBlogClickListener(liveBlogClickListener: OnLiveBlogClickListener?) {
        this.liveBlogClickListener = liveBlogClickListener
    }

    fun setOnArticleClickedListener(articleClickListener: OnArticleClickedListener?) {
        this.articleClickListener = articleClickListener
    }

    fun setOnBreakingNewsClickedListener(breakingNewsClickedListener: OnBreakingNewsClickedListener?) {
        this.breakingNewsClickedListener = breakingNewsClickedListener
    }

    fun setOnLiveVideoClickedListener(liveVideoClickedListener: OnLiveVideoClickedListener?) {
        this.liveVideoClickedListener = liveVideoClickedListener
    }

    /**
     * Setting the same value does nothing. A change swaps the background color and rebinds every
     * cell, so cells can read the new mode through DefaultEnvironment.isNightModeEnabled.
     */
    var nightModeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (nightModeEnabled) {
                this.setBackgroundColor(ContextCompat.getColor(context, R.color.background_black))
            } else {
                this.setBackgroundColor(ContextCompat.getColor(context, R.color.section_front_background))
            }
            adapter.notifyDataSetChanged()
        }


    fun setPopupTracker(popupTracker: PopupTracker?) {
        if (popupTracker != null) {
            this.popupTracker = popupTracker
        }
    }

    fun setRetainedLMSavedState(retainedSavedState: SectionLayoutManager.SavedState?) {
        this.retainedSavedState = retainedSavedState
    }

    /**
     * Reads the recycler's size after the normal measure pass, so the pushed size is the one just
     * computed.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widthUpdates.onNext(Pair(recycler.measuredWidth, recycler.measuredHeight))
    }

    fun scrollTo(position: Int) {
        recycler.scrollToPosition(position)
    }

    /**
     * When a layout is loaded, stores its checksum and last-modified next to the layout manager
     * state, so a restore can tell whether the next layout is the same page.
     */
    public override fun onSaveInstanceState(): Parcelable {
        val lmState = Bundle()
        lmState.putParcelable(PARAM_LM_STATE, lMSavedState)
        if (adapter.layout != null) {
            lmState.putParcelable(
                PARAM_LAYOUT_INFO, SavedLayoutInfo(
                    adapter.layout
                        .checksum, adapter
                        .layout.lastModified
                )
            )
        }
        val adapterState = adapter.state
        val parentState = super.onSaveInstanceState()
        return SavedState(parentState, adapterState, nightModeEnabled, lmState)
    }

    /**
     * The adapter is restored first so its layout can be re-emitted into modelData. The retained
     * manager state and layout info are set after that emission, so any update it triggers
     * synchronously does not see them.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        val savedState = state as SavedState?
        super.onRestoreInstanceState(savedState!!.parentStates)
        adapter.restoreState(savedState.adapterState)
        if (adapter.layout != null) {
            modelData.onNext(adapter.layout)
        }
        // Goes through the setter, so the background color and a rebind follow when the restored
        // mode differs.
        nightModeEnabled = savedState.nightModeEnabled
        // Expects the layout manager bundle to be present, which holds for any SavedState built by
        // onSaveInstanceState.
        setRetainedLMSavedState(savedState.layoutManagerState!!.getParcelable<SectionLayoutManager.SavedState>(SectionLayoutView
                .PARAM_LM_STATE))
        retainedLayoutInfo =
                savedState.layoutManagerState!!.getParcelable<SavedLayoutInfo>(PARAM_LAYOUT_INFO)
    }

    fun setLabelClickListener(clickListener: OnLabelClickListener?) {
        labelClickListener = clickListener
    }

    fun setPopupCloseClickListener(listener: PopupCloseClickListener?) {
    }

    fun setWebClickListener(listener: WebClickListener?) {

    }

    /**
     * Releases the adapter's view cache extensions before detaching it; clearing the adapter
     * removes the recycler's current children.
     */
    fun recycleViews() {
        adapter.releaseViewCacheExtensions()
        recycler.adapter = null
    }

    /**
     * Popups are rebuilt on each call: all old popup views are removed, and each found Feature not
     * yet marked shown by the tracker gets a new view. The Feature is kept as the view's tag,
     * which removePopup matches on. Popup ids come from the generator made for this response.
     */
    fun update(response: PageBuilderAPIResponse) {
        modelData.onNext(response)
        this@SectionLayoutView.itemIdGenerator = ItemIdGenerator(response)
        val popups = ArrayList<Feature>()
        findPopup(response.regionsContainer.regions, popups)
        popupContainer.removeAllViews()
        for (popup in popups) {
            val id = itemIdGenerator.getItemId(popup)
            if (popupTracker.isPopupShown(response, id)) {
                continue
            }
            val popupView = adapter.makePopupView(popup)
            popupView.tag = popup
            popupContainer.addView(popupView)

        }
        popupViewsCount.onNext(popupContainer.childCount)
    }

    /**
     * Removes the popup view tagged with [item]; the transition is shorter when it is the last popup.
     */
    fun removePopup(item: Item) {
        val childCount = popupContainer.childCount
        for (i in 0 until childCount) {
            val child = popupContainer.getChildAt(i)
            // Matches the Feature tags set in update by equals; only the first match is removed.
            if (item == child.tag) {
                // 300 ms when the last popup is removed, 1200 ms otherwise. This does nothing when
                // the popup container has no layout transition.
                popupContainer.layoutTransition?.setDuration(if (i == childCount - 1) 300L else 1200L)
                popupContainer.removeView(child)
                break
            }
        }
        // Published even when nothing matched; distinctUntilChanged on the observable then drops
        // the repeat.
        popupViewsCount.onNext(popupContainer.childCount)
    }

    /**
     * Removes the popup view and every adapter entry whose data equals item.
     */
    fun removeItem(item: Item) {
        removePopup(item)
        adapter.items.removeAll { it.data == item }
    }

    /**
     * Rebinds every cell, for example after removeItem has changed adapter.items.
     */
    fun refreshItems() {
        adapter.notifyDataSetChanged()
    }

    fun updateScreenSize(mSize: ScreenSize?, isPhone: Boolean) {
        // isPhone is assigned before this emission, so an update that it triggers synchronously
        // passes the new isPhone to the adapter.
        this.isPhone = isPhone
        screenSize.onNext(mSize)
    }

    interface WebClickListener

    interface Environment

    interface OnArticleClickedListener {
        fun onArticleClicked(
            contentUrL: String?, contentType: LinkType?, url: String?, urlType: LinkType?,
            contentId: String?
        )
    }

    interface OnBreakingNewsClickedListener

    interface PopupCloseClickListener

    interface OnLabelClickListener {
        fun onLabelClicked(url: String?)
    }

    interface OnLiveVideoClickedListener {
        fun onLiveVideoClicked(item: Item?, postUrl: String?)
    }

    interface OnLiveBlogClickListener {
        fun onLiveBlogClicked(blogUrl: String?)
    }

    /**
     * Parcel order is parent state, adapter bundle, night mode as a 0 or 1 int, then the layout
     * manager bundle. The Parcel constructor reads in that same order, so the two must change
     * together.
     */
    class SavedState : Parcelable {

        public override fun describeContents(): Int {
            return 0
        }

        val parentStates: Parcelable?

        val adapterState: Bundle?

        val nightModeEnabled: Boolean

        val layoutManagerState: Bundle?

        constructor(
            parentState: Parcelable?,
            adapterState: Bundle?,
            nightModeEnabled: Boolean,
            lmState: Bundle?
        ) {
            this.parentStates = parentState
            this.adapterState = adapterState
            this.nightModeEnabled = nightModeEnabled
            this.layoutManagerState = lmState
        }

        constructor(`in`: Parcel) {
            // RecyclerView's class loader is used to rebuild the nested parcelables and bundles.
            this.parentStates = `in`.readParcelable<Parcelable>(RecyclerView.SavedState::class.java.classLoader)
            this.adapterState = `in`.readBundle(RecyclerView.SavedState::class.java.classLoader)
            this.nightModeEnabled = `in`.readInt() != 0
            this.layoutManagerState = `in`.readBundle(RecyclerView.SavedState::class.java.classLoader)
        }

        public override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(parentStates, flags)
            dest.writeBundle(adapterState)
            dest.writeInt(if (nightModeEnabled) 1 else 0)
            dest.writeBundle(layoutManagerState)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class HeadlinesIconProvider : HeadlinesIcon {
        /**
         * Get Icon description.
         *
         * @return `null` if no icon must be visualized for this [String].
         */
        override fun getIcon(context: Context, iconText: String?, scale: Float): Drawable? {
            var icon: Drawable? = null
            // Only text equal to the subscriber_only string gets an icon. Its bounds are the
            // intrinsic size times scale, truncated by toInt; for example, 24x24 at scale 1.5
            // gives 36x36.
            if (!TextUtils.isEmpty(iconText) && iconText == context.getString(R.string.subscriber_only)) {
                val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.resources.getDrawable(R.drawable.subscriber_only_icon, null)
                } else {
                    context.resources.getDrawable(R.drawable.subscriber_only_icon)
                }
                drawable.setBounds(
                    0, 0, (drawable.intrinsicWidth * scale).toInt(),
                    (drawable.intrinsicHeight * scale).toInt()
                )
                icon = drawable
            }
            return icon
        }
    }

    abstract class Adapter : RecyclerView.Adapter<VH>() {
        abstract fun getAllItems(): List<CellInfo>
    }

    /**
     * Base holder for the page-builder cells; the cell info, environment and available width are
     * stored in public fields.
     */
    open class VH(view: View) : RecyclerView.ViewHolder(view) {

        @JvmField
        var cellInfo: CellInfo? = null

        @JvmField
        var environment: Environment? = null

        @JvmField
        var availableWidth: Int = 0

        @Volatile
        @JvmField
        var inInitState: Boolean = false

        open fun bind(item: Item?, position: Int) {
        }

        open fun unbind() {}

        /**
         * On API 23 and up the ripple becomes the foreground. On 21 and 22 the ripple's last layer
         * is replaced by the current background, or by a transparent drawable, and the result
         * becomes the background, unless the background is already a RippleDrawable. Below 21 the
         * drawable is set only on views without a background.
         */
        fun addRippleEffectToViews(vararg views: View?) {
            if (views != null) {
                for (view in views) {
                    if (view != null) {
                        // Night mode is read by casting a non-null environment to
                        // DefaultEnvironment; with no environment the light ripple is used.
                        val isNightMode =
                            environment != null && (environment as DefaultEnvironment).isNightModeEnabled
                        val rippleId =
                            if (isNightMode) com.evrerel.view.R.drawable.ripple_dark else com.evrerel.view.R.drawable
                                .ripple_light
                        val newForeground = ContextCompat.getDrawable(view.context, rippleId)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            view.foreground = newForeground
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val originalBg = view.background
                            if (originalBg !is RippleDrawable) {
                                // On API 21 and up RippleDrawable extends LayerDrawable, so a
                                // ripple resource passes this cast.
                                val rippleDrawable = newForeground as LayerDrawable
                                val rippleLayers = rippleDrawable.numberOfLayers
                                if (rippleLayers > 0) {
                                    val lastLayerIndex = rippleLayers - 1
                                    rippleDrawable.setDrawableByLayerId(
                                        rippleDrawable.getId(lastLayerIndex),
                                        originalBg ?: ContextCompat.getDrawable(view.context, com.evrerel.view.R.color.transparent)
                                    )
                                }
                                view.background = newForeground
                            }
                        } else if (view.background == null) {
                            view.background = newForeground
                        }
                    }
                }
            }
        }
    }

    /**
     * Cell rectangle plus its type and item. Width and height are derived from the edges; for
     * example, left 10 and right 110 give width 100.
     */
    class CellInfo(
        @JvmField val id: String,
        @JvmField val type: Int,
        @JvmField val data: Item?,
        @JvmField val left: Int,
        @JvmField val top: Int,
        @JvmField val right: Int,
        @JvmField val bottom: Int
    ) : Serializable {
        val height: Int
            get() = bottom - top

        val width: Int
            get() = right - left

        var alignWithParentBottom: Boolean = false
        var alignWithParentTop: Boolean = false

        override fun toString(): String {
            return String.format(Locale.US, "rect: (%d, %d, %d, %d), type: %d, id: %s", left, top, right, bottom, type, id)
        }
    }

    /**
     * One combined emission: the layout, the screen size and the recycler's measured width and
     * height.
     */
    private class Trio(val layout: PageBuilderAPIResponse?, val screenSize: ScreenSize?, val width: Int, val height: Int)

    /**
     * Reports every popup as not shown and records nothing, so update adds all found popups each
     * time.
     */
    class EmptyPopupTracker : PopupTracker {
        override fun isPopupShown(response: PageBuilderAPIResponse, itemId: String): Boolean {
            // do nothing
            return false
        }

        override fun setPopupShown(response: PageBuilderAPIResponse, itemId: String) {
            // do nothing
        }
    }

    /**
     * Blank view whose AdView methods do nothing; getView returns the view itself.
     */
    private class EmptyAdView : View, AdView {
        constructor(context: Context) : super(context) {}

        override fun bind(
            data: BaseFeatureItem?, autoRefresh: Boolean, openInternalUrl: Boolean,
            autoConnect: Boolean
        ) {

        }

        override fun unbind() {

        }

        override fun setAdViewListener(adViewListener: AdViewListener?) {

        }

        override fun getView(): View {
            return this
        }
    }

    /**
     * Needs a non-null parent for its context, since the !! throws on null; both ad kinds get an
     * EmptyAdView.
     */
    private class DefaultAdViewFactory : AdViewFactory {
        override fun getAdBigBoxVew(parent: ViewGroup?): AdView? {
            return EmptyAdView(parent!!.context)
        }

        override fun getAdStoryListView(parent: ViewGroup?): AdView? {
            return EmptyAdView(parent!!.context)
        }

    }

    /**
     * Identifies a layout across process death by its checksum and last-modified, which are
     * written and read in that order.
     */
    private class SavedLayoutInfo : Parcelable {
        internal val checksum: String?
        internal val lastModified: String?


        constructor(checksum: String?, lastModified: String?) {
            this.checksum = checksum
            this.lastModified = lastModified
        }

        constructor(source: Parcel) {
            checksum = source.readString()
            lastModified = source.readString()
        }

        public override fun describeContents(): Int {
            return 0
        }

        public override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(checksum)
            dest.writeString(lastModified)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedLayoutInfo> = object : Parcelable.Creator<SavedLayoutInfo> {
                override fun createFromParcel(source: Parcel): SavedLayoutInfo {
                    return SavedLayoutInfo(source)
                }

                override fun newArray(size: Int): Array<SavedLayoutInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Inner class, so each getter reads the view's current loader, ad factory and night mode, not
     * a copy. Each click is forwarded to its listener only when one is set.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    inner class DefaultEnvironment : Environment {
        @JvmField
        val sectionLayoutView: SectionLayoutView = this@SectionLayoutView

        @JvmField
        var headlinesIconProvider: HeadlinesIcon = HeadlinesIconProvider()

        val imageLoader: AnimatedImageLoader?
            get() = this@SectionLayoutView.imageLoader

        val adViewFactory: AdViewFactory?
            get() = this@SectionLayoutView.adViewFactory

        val isNightModeEnabled: Boolean
            get() = this@SectionLayoutView.nightModeEnabled

        fun onArticleClicked(
            contentUrL: String?, contentType: LinkType?, url: String?, urlType: LinkType?,
            contentId: String?
        ) {
            if (articleClickListener != null) {
                this@SectionLayoutView.articleClickListener?.onArticleClicked(
                    contentUrL,
                    contentType,
                    url,
                    urlType,
                    contentId
                )
            }
        }

        fun onLabelClicked(url: String?, rawUrl: String?) {
            if (labelClickListener != null) {
                // Falls back to rawUrl when url is null or empty.
                this@SectionLayoutView.labelClickListener?.onLabelClicked(if (TextUtils.isEmpty(url)) rawUrl else url)
            }
        }

        fun onLiveBlogClicked(blogUrl: String?) {
            if (liveBlogClickListener != null) {
                this@SectionLayoutView.liveBlogClickListener?.onLiveBlogClicked(blogUrl)
            }
        }

        /**
         * The local context is this view's context; web clicks are handled only when that context
         * is a SectionActivity and are dropped otherwise.
         */
        fun onWebClicked(url: String?) {
            val context = context
            if (context is SectionActivity) {
                context.openWeb(url)
            }
        }

        fun onLiveVideoClicked(item: Item?, postUrl: String?) {
            if (this@SectionLayoutView.liveVideoClickedListener != null) {
                this@SectionLayoutView.liveVideoClickedListener
                    ?.onLiveVideoClicked(item, postUrl)
            }
        }
    }

    /**
     * Each key is prefixed with the class name, and the two keys share the layout manager bundle.
     */
    companion object {

        val PARAM_LM_STATE = SectionLayoutView::class.java.name + ".lm_state"
        private val PARAM_LAYOUT_INFO = SectionLayoutView::class.java.name + ".layoutinfo"
    }
}
