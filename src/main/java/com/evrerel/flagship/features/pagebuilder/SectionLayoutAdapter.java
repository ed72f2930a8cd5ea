/*
 * Turns a page-builder layout response into a flat list of positioned cells that a RecyclerView
 * shows. updateModel cancels any running build and subscribes to getCellsByPageObs. That starts a
 * GridCalcRunnable, which pulls one cell at a time from a PageIterator on the main looper,
 * emitting the cells so far plus a trailing progress cell each time another screen height of
 * content is laid out, then the full list at the end. The adapter passes itself to the
 * PageIterator, and its create* methods size each cell by binding and measuring a holder
 * offscreen. Bound big-box ad views are kept per position and handed back through a view cache
 * extension rather than the recycled pool.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.pagebuilder.holders.AdBigBoxViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.BorderViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.BreakingNewsViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LabelViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.ListCardViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveImageViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveVideoBarViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveVideoViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.LiveblogViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.OlympicsMedalsViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.ProgressViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.ScoreboardViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.StoryListAdViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.StoryViewHolder;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ItemType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.lorvalor.android.sections.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Adapter for the SectionLayoutView
 */
public class SectionLayoutAdapter extends SectionLayoutView.Adapter implements GridCellFactory {

    /**
     * TAG ends in a dot, so the keys below read like "SectionLayoutAdapter.layout".
     */
    private static final String TAG = SectionLayoutAdapter.class.getSimpleName() + ".";
    private static final String PARAM_PREFIX = TAG + "viewsStates.";
    public static final String PARAM_LAYOUT = TAG + "layout";
    public static final String PARAM_ITEMS = TAG + "items";
    public static final String PARAM_WIDTH = TAG + "width";
    public static final String PARAM_HEIGHT = TAG + "height";

    /**
     * Each constant's ordinal is the RecyclerView view type stored in CellInfo.type and used as
     * the pool key. Restored CellInfo lists carry these ints, so reordering the constants changes
     * which holder a restored cell gets.
     */
    private enum ViewType {
        TYPE_BREAKING("page/breaking-news-bar"),
        TYPE_LIVE_VIDEO("posttv/live-main"),
        TYPE_LIVE_VIDEO_BAR("posttv/live-bar"),
        TYPE_PROGRESS(""),
        TYPE_HOMEPAGE_STORY(ItemType.HOMEPAGE_STORY.toString(), 20),
        TYPE_STORY("story"),
        TYPE_BANNER("banner"),
        TYPE_LIVE_BLOG_PRIME_TIME("prime-time/promo"),
        TYPE_LIVE_IMAGE("live-image"),
        TYPE_ELECTIONS_LIVE_IMAGE("elections-2016/general-staging"),
        TYPE_LIST_CARD("list_card"),
        TYPE_AD_FLEX("ad/flex"),
        TYPE_AD_RIGHT_RAIL("ad/right-rail-ads"),
        TYPE_AD_LEADERBOARD("ad/leaderboard-hp", 10),
        TYPE_AD_BIG_BOX("ad/flex-app"),
        TYPE_AD_NATIVE("ad_native"),
        TYPE_BORDER_HORIZONTAL("border_horizontal", 30),
        TYPE_BORDER_VERTICAL("border_vertical"),
        TYPE_CHAIN(ItemType.CHAIN.toString()),
        TYPE_COLUMN(ItemType.COLUMN.toString()),
        TYPE_AD_STORY_LIST(ItemType.AD_STORY_LIST.toString()),
        TYPE_STORY_LIST_STORY(ItemType.STORY_LIST_STORY.toString(), 20),
        TYPE_LABEL("label"),
        TYPE_DYNAMIC_VIEW(ItemType.DYNAMIC.toString()),
        TYPE_SCOREBOARD("sports/scoreboard"),
        TYPE_OLYMPICS_MEDALS("olympics/medals"),
        TYPE_NONE("none");

        public final String itemTypeName;
        public final int cachedViewCount;

        /**
         * Cells of this type keep at most five recycled holders in the pool.
         */
        ViewType(String itemTypeName) {
            this.itemTypeName = itemTypeName;
            this.cachedViewCount = 5;
        }

        ViewType(String itemTypeName, int cachedViewCount) {
            this.itemTypeName = itemTypeName;
            this.cachedViewCount = cachedViewCount;
        }

        public int getCachedViewCount() {
            return cachedViewCount;
        }

        @Override
        public String toString() {
            return itemTypeName;
        }
    }

    public PageBuilderAPIResponse layout;
    public final RecyclerView recyclerView;
    /**
     * Replaced with each emitted list; getAllItems hands out this same list, not a copy.
     */
    public ArrayList<SectionLayoutView.CellInfo> items = new ArrayList<>();
    /**
     * Current page build; isBuildingPage treats it as running until it completes or is
     * unsubscribed.
     */
    public Subscription subscription;
    public int width;
    public int height;
    public SectionLayoutView.Environment environment;
    /**
     * GridCalcRunnable posts each layout step here, so the page is built on the main thread
     * between other UI messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isPhone;
    /**
     * Bound big-box ad views keyed by adapter position: filled in onBindViewHolder, served by the
     * cache extension, emptied in releaseViewCacheExtensions.
     */
    public final SparseArray<View> adViews = new SparseArray<>();

    public final LayoutInflater inflater;
    public final int borderSizeThin;

    public SectionLayoutAdapter(RecyclerView recyclerView, SectionLayoutView.Environment environment) {
        Context context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        if (this.recyclerView.getRecycledViewPool() != null) {
            updateViewPoolLimits(this.recyclerView.getRecycledViewPool());
        }

        // For big-box ads, returns the view already bound at this position so RecyclerView reuses
        // it instead of creating and binding a new ad. Other types get null and go on to the pool
        // or to onCreateViewHolder.
        this.recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                return type == ViewType.TYPE_AD_BIG_BOX.ordinal() ? adViews.get(position) : null;
            }
        });

        inflater = LayoutInflater.from(context);

        borderSizeThin = context.getResources().getDimensionPixelSize(R.dimen.cell_border_size_vertical);

        this.environment = environment;

        // Ids come from getItemId: a media hash for video stories, otherwise the position.
        setHasStableIds(true);
    }

    /**
     * Creates all layout data
     */
    public void updateModel(PageBuilderAPIResponse pageLayout, ScreenSize screenSize, int w, int h, boolean isPhone, SectionLayoutManager.SavedState savedState) {
        this.isPhone = isPhone;
        // Stops the previous build so its pending steps and emissions cannot overwrite the new
        // list.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Stored ad views are keyed by old positions, which stop matching once the list is
        // rebuilt.
        releaseViewCacheExtensions();
        items.clear();

        this.layout = pageLayout;
        width = w;
        height = h;

        // A saved id becomes the target cell id, which holds back progress emissions until that
        // cell is laid out.
        Observable<List<SectionLayoutView.CellInfo>> pageObs = savedState == null ?
                getCellsByPageObs(width, height, screenSize, null) :
                getCellsByPageObs(width, height, screenSize, savedState.id + "");

        subscription = pageObs.subscribe(new Action1<List<SectionLayoutView.CellInfo>>() {
            // Handed to the layout manager with the first emitted list that contains the saved
            // cell, then cleared so later emissions leave the scroll position alone.
            SectionLayoutManager.SavedState pendingSavedState = savedState;

            @Override
            public void call(List<SectionLayoutView.CellInfo> cells) {
                if (pendingSavedState != null) {
                    for (SectionLayoutView.CellInfo cell : cells) {
                        if (pendingSavedState.id.equals(cell.id)) {
                            SectionLayoutManager layoutManager = (SectionLayoutManager) recyclerView.getLayoutManager();
                            layoutManager.savedState = pendingSavedState;
                            pendingSavedState = null;
                            break;
                        }
                    }
                }
                // Example: the old list held 9 cells plus progress (oldSize 10) and the new one
                // holds 25, so position 9 changes from progress to a cell and 15 are inserted. If
                // the final list holds only those 9 cells, position 9 is removed.
                int oldSize = items.size();
                items.clear();
                items.addAll(cells);

                // The old list ended in the progress cell. Its place now holds a cell, or it is gone
                // from the final list when no cell followed it.
                if (cells.size() < oldSize) {
                    notifyItemRemoved(cells.size());
                } else {
                    if (oldSize > 0) {
                        notifyItemChanged(oldSize - 1);
                    }
                    notifyItemRangeInserted(oldSize, cells.size() - oldSize);
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }

        }, new Action0() {
            @Override
            public void call() {
            }
        });

        // The first layout step runs synchronously inside subscribe, so items may already hold an
        // emitted list here. This full refresh covers that list as well as the cleared one.
        notifyDataSetChanged();
    }

    /**
     * For each stored ad view, clears its click listener and unbinds the ad, then empties the map
     * so the cache extension returns nothing.
     */
    public void releaseViewCacheExtensions() {
        if (adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                View view = adViews.get(adViews.keyAt(i));
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof AdBigBoxViewHolder) {
                    AdBigBoxViewHolder ah = (AdBigBoxViewHolder) holder;
                    ah.itemView.setOnClickListener(null);
                    ah.adView.unbind();
                }
            }
            adViews.clear();
        }
    }

    public void updateViewPoolLimits(RecyclerView.RecycledViewPool pool) {
        if (pool != null) {
            for (ViewType type : ViewType.values()) {
                // Each view type gets its pool limit from its constant.
                pool.setMaxRecycledViews(type.ordinal(), type.getCachedViewCount());
            }
            // Big-box ad holders are never pooled; they come back only through adViews and the
            // cache extension.
            pool.setMaxRecycledViews(ViewType.TYPE_AD_BIG_BOX.ordinal(), 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only items whose media has a video get a hash, built from the caption, URL, stream URL,
     * YouTube id and the audio media id (empty when there is no audio). Null means the caller must
     * use something else, such as the position.
     */
    public final Integer getItemHashCode(FeatureItem item) {
        if (item != null && item.getMedia() != null && item.getMedia().getVideo() != null) {
            String audioId = item.getAudio() != null ? item.getAudio().getMediaId() : "";
            return (item.getMedia().getCaption() + item.getMedia().getUrl() +
                    item.getMedia().getVideo().getStreamUrl() + item.getMedia().getVideo().getYouTubeId() + audioId).hashCode();
        }
        return null;
    }

    public final int getItemType(Item data) {
        // A null item or an empty item type maps to TYPE_NONE.
        String typeName = data != null && !TextUtils.isEmpty(data.getItemType()) ? data.getItemType() : ViewType.TYPE_NONE.toString();

        // Substring rules come before the exact match: "ad/leaderboard-article", for instance,
        // maps to TYPE_AD_LEADERBOARD, and any name containing "card" maps to TYPE_LIST_CARD.
        if (typeName.contains("card")) {
            typeName = ViewType.TYPE_LIST_CARD.toString();
        } else if (typeName.contains("ad/leaderboard")) {
            typeName = ViewType.TYPE_AD_LEADERBOARD.toString();
        }

        // Linear scan over the constants; unknown names fall through to TYPE_NONE.
        for (ViewType type : ViewType.values()) {
            if (type.toString().equals(typeName)) {
                return type.ordinal();
            }
        }

        return ViewType.TYPE_NONE.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public SectionLayoutView.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType indexes ViewType.values(), so it must be an ordinal this adapter produced.
        switch (ViewType.values()[viewType]) {
            case TYPE_HOMEPAGE_STORY:
            case TYPE_STORY:
                // Story, list card and ad holders cast environment to DefaultEnvironment, so those
                // types need that implementation.
                return new StoryViewHolder(StoryViewHolder.StoryType.HOMEPAGE, inflater.inflate(R.layout.grid_cell_story, parent, false),
                        ((SectionLayoutView.DefaultEnvironment) environment).headlinesIconProvider);

            case TYPE_LIVE_IMAGE:
            case TYPE_ELECTIONS_LIVE_IMAGE:
                return new LiveImageViewHolder(inflater.inflate(R.layout.sf_module_live_elections_map, parent, false));

            case TYPE_LIVE_VIDEO:
                return new LiveVideoViewHolder(inflater.inflate(R.layout.live_video_overlay, parent, false));

            case TYPE_LIVE_VIDEO_BAR:
                return new LiveVideoBarViewHolder(inflater.inflate(R.layout.live_video_overlay, parent, false));

            case TYPE_BORDER_HORIZONTAL:
                return new BorderViewHolder(inflater.inflate(R.layout.sf_border_item, parent, false), true);

            case TYPE_BORDER_VERTICAL:
                return new BorderViewHolder(inflater.inflate(R.layout.sf_border_item, parent, false), false);

            case TYPE_LIST_CARD:
                return new ListCardViewHolder(inflater.inflate(R.layout.sf_list_card, parent, false), ((SectionLayoutView.DefaultEnvironment) environment).headlinesIconProvider);

            case TYPE_PROGRESS:
                return new ProgressViewHolder(inflater.inflate(R.layout.grid_progress_item, parent, false));

            case TYPE_LABEL:
                return new LabelViewHolder(inflater.inflate(R.layout.grid_cell_label, parent, false));

            case TYPE_LIVE_BLOG_PRIME_TIME:
                return new LiveblogViewHolder(inflater.inflate(R.layout.sf_module_live_blog, parent, false));

            // When the application is a SectionApplication that suppresses ads, this case breaks
            // out and the cell gets the empty placeholder. Any other application type always gets
            // the ad holder.
            case TYPE_AD_BIG_BOX:
                Context applicationContext = context.getApplicationContext();
                if (applicationContext instanceof SectionApplication) {
                    // show ads unless the application asks to suppress them
                    if (!((SectionApplication) applicationContext).shouldSuppressAds()) {
                        return new AdBigBoxViewHolder(((SectionLayoutView.DefaultEnvironment) environment).getAdViewFactory().getAdBigBoxVew(parent));
                    }
                } else {
                    return new AdBigBoxViewHolder(((SectionLayoutView.DefaultEnvironment) environment).getAdViewFactory().getAdBigBoxVew(parent));
                }
                break;

            case TYPE_AD_STORY_LIST:
                return new StoryListAdViewHolder(((SectionLayoutView.DefaultEnvironment) environment).getAdViewFactory().getAdStoryListView(parent));

            case TYPE_STORY_LIST_STORY:
                return new StoryViewHolder(StoryViewHolder.StoryType.STORY_LIST, inflater.inflate(R.layout.grid_cell_story, parent, false),
                        ((SectionLayoutView.DefaultEnvironment) environment).headlinesIconProvider);

            case TYPE_BREAKING:
                return new BreakingNewsViewHolder(inflater.inflate(R.layout.breaking_news_overlay, parent, false));

            case TYPE_SCOREBOARD:
                return new ScoreboardViewHolder(inflater.inflate(R.layout.scoreboard_card, parent, false));
            case TYPE_OLYMPICS_MEDALS:
                return new OlympicsMedalsViewHolder(inflater.inflate(R.layout.olympics_medal_holder, parent, false));

            // Types with no case, such as banner, flex ads, chain, column, dynamic and none, get a
            // holder around an empty View.
            default:
                break;
        }
        return new SectionLayoutView.VH(new View(context));
    }

    @Override
    public void onBindViewHolder(SectionLayoutView.VH holder, int position) {
        // Environment and cellInfo are set before bind so the holder can read them while binding.
        holder.environment = environment;
        SectionLayoutView.CellInfo cellInfo = items.get(position);
        holder.cellInfo = cellInfo;
        holder.bind(cellInfo.data, position);

        // Records the bound ad view by position so the cache extension can return it later.
        if (holder instanceof AdBigBoxViewHolder) {
            adViews.put(position, ((AdBigBoxViewHolder) holder).adView.getView());
        }
    }

    @Override
    public void onViewRecycled(SectionLayoutView.VH holder) {
        // Ad holders stay bound so their view can be reused through adViews;
        // releaseViewCacheExtensions unbinds them instead.
        if (holder instanceof AdBigBoxViewHolder) return;

        holder.unbind();
        holder.environment = null;
    }

    @Override
    public long getItemId(int position) {
        Item data = items.get(position).data;
        // The int hash is widened to long; cells without one use their position as the id.
        if (data instanceof HomepageStory) {
            Integer hash = getItemHashCode(((HomepageStory) data).getItem());
            if (hash != null) {
                return hash;
            }
        }
        return position;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Later posted steps then see the subscriber unsubscribed and stop.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public int getVerticalBorderWidth() {
        return borderSizeThin; // we can change border width here
    }

    @Override
    public List<SectionLayoutView.CellInfo> getAllItems() {
        return items;
    }


    /**
     * Handles one iterator cell per run and then reposts itself, so a long page is laid out across
     * many main-thread messages instead of one blocking pass. cells collects every cell so far.
     */
    private class GridCalcRunnable implements Runnable {

        public final List<SectionLayoutView.CellInfo> cells = new ArrayList<>();
        public String targetCellId = null;
        public final Handler handler;
        public final GridIterator iterator;
        public final Subscriber<? super List<SectionLayoutView.CellInfo>> subscriber;
        public final int viewHeight;
        /**
         * Number of whole view heights of content seen at the last check.
         */
        public int pageCount = 0;

        public GridCalcRunnable(Handler handler, GridIterator iterator, Subscriber<? super List<SectionLayoutView.CellInfo>> subscriber, int w, int h, String targetCellId) {
            this.handler = handler;
            this.iterator = iterator;
            this.subscriber = subscriber;
            this.viewHeight = h;
            this.targetCellId = targetCellId;
        }

        public final boolean onNext(List<SectionLayoutView.CellInfo> cells) {
            // Emissions after unsubscribe are dropped; the boolean reports whether one went out.
            if (subscriber.isUnsubscribed()) {
                return false;
            }
            subscriber.onNext(cells);
            return true;
        }

        @Override
        public void run() {
            // Ends the self-posting chain once the build is cancelled.
            if (subscriber.isUnsubscribed()) {
                return;
            }

            if (iterator.hasNext()) {
                SectionLayoutView.CellInfo item = iterator.next();
                cells.add(item);

                // While a target id is pending, cells before it trigger no emission. Only the
                // target cell is checked, and then the target is cleared.
                if (targetCellId == null || targetCellId.equals(item.id)) {

                    int contentHeight = iterator.getBottom();
                    // Integer division. Example: a bottom of 2500 with viewHeight 1000 gives 2, so
                    // the progress list goes out when the count rises from 1 to 2. h must be
                    // nonzero.
                    int pageCount = contentHeight / viewHeight;
                    // At the target cell, the list goes out only if a full view height of content
                    // already lies below the target's top. For example, top 3000 with viewHeight
                    // 1000 needs a bottom of at least 4000. Otherwise the next emission waits for
                    // the following page boundary.
                    if (this.pageCount < pageCount && (targetCellId == null || (item.top + viewHeight <= iterator.getBottom()))) {
                        // display progress
                        List<SectionLayoutView.CellInfo> withProgress = new ArrayList<>(cells);
                        // The progress cell sits at the current bottom and uses the adapter's
                        // width field.
                        withProgress.add(createProgressCell(iterator.getBottom(), width));
                        onNext(withProgress);
                    }
                    this.pageCount = pageCount;
                    targetCellId = null;
                }

                // Next cell in a later message.
                handler.post(this);
            } else {
                // Final list without a progress cell; updateModel's diff then drops or replaces
                // the old progress slot.
                onNext(cells);
                subscriber.onCompleted();
            }
        }
    }


    /**
     * Each subscription starts a fresh layout from the layout field read at that moment. A null
     * layout emits an empty list and completes at once.
     */
    public final Observable<List<SectionLayoutView.CellInfo>> getCellsByPageObs(final int w, final int h, final ScreenSize screenSize, final String idCell) {

        return Observable.create(new Observable.OnSubscribe<List<SectionLayoutView.CellInfo>>() {
            @Override
            public void call(Subscriber<? super List<SectionLayoutView.CellInfo>> subscriber) {
                PageBuilderAPIResponse layout = SectionLayoutAdapter.this.layout;
                List<SectionLayoutView.CellInfo> cells = new ArrayList<>();
                if (layout == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(cells);
                        subscriber.onCompleted();
                    }
                    return;
                }

                // The adapter is passed in so the iterator can build cells through the create*
                // methods below.
                BaseGridIterator pageIt = new PageIterator(screenSize, layout.getRegionsContainer(), SectionLayoutAdapter.this, isPhone); // layout all pages
                pageIt.init(0, 0, w, SectionLayoutAdapter.this.getClass().getSimpleName());
                // the first step runs right away, the rest is posted to the handler
                new GridCalcRunnable(handler, pageIt, subscriber, w, h, idCell).run();
            }
        });
    }


    public SectionLayoutView.CellInfo getItemAt(int index) {
        return index >= 0 && index < (items.size() - 1) ? items.get(index) : null;
    }

    public int getAdapterPositionByItemId(Long id) {
        // Only the low 32 bits of id are compared, matching the int hash that getItemId widens.
        // Returns -1 when no video story matches.
        for (int i= 0; i < items.size(); i++) {
            Item data = items.get(i).data;
            if (data instanceof HomepageStory) {
                Integer hash = getItemHashCode(((HomepageStory) data).getItem());
                if (hash != null &&  hash.intValue() == id.intValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width and height are written only when no build is running.
     */
    public Bundle getState() {
        Bundle savedState = new Bundle(5);

        if (!isBuildingPage()) {
            savedState.putInt(PARAM_WIDTH, getWidth());
            savedState.putInt(PARAM_HEIGHT, height);
        }

        return savedState;
    }

    /**
     * Width and height default to 0 when absent; a missing item list becomes an empty one.
     */
    public void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        layout = (PageBuilderAPIResponse) savedState.getSerializable(PARAM_LAYOUT);
        ArrayList<SectionLayoutView.CellInfo> cells = (ArrayList<SectionLayoutView.CellInfo>) savedState.getSerializable(PARAM_ITEMS);
        items = cells != null ? cells : new ArrayList<SectionLayoutView.CellInfo>();
        width = savedState.getInt(PARAM_WIDTH, 0);
        height = savedState.getInt(PARAM_HEIGHT, 0);
    }

    /**
     * True from subscribe until the build completes or is cancelled.
     */
    public boolean isBuildingPage() { // return true if updateModel is in progress
        return subscription != null && !subscription.isUnsubscribed();
    }

    public PageBuilderAPIResponse getLayout() {
        return layout;
    }

    @Override
    public SectionLayoutView.CellInfo createCell(Item data, int left, int top, int width, String id) {
        // The view type comes from the item, and height is left free (fixedHeight 0) so the cell
        // takes its measured size.
        int viewType = getItemType(data);
        int[] size = measure(data, viewType, width, 0, id);
        return new SectionLayoutView.CellInfo(id, viewType, data, left, top, left + size[0], top + size[1]);
    }

    @Override
    public SectionLayoutView.CellInfo createLabel(Item data, int left, int top, int width, String id) {
        int viewType = ViewType.TYPE_LABEL.ordinal();
        int[] size = measure(data, viewType, width, 0, id);
        return new SectionLayoutView.CellInfo(id, viewType, data, left, top, left + size[0], top + size[1]);
    }

    @Override
    public SectionLayoutView.CellInfo createBottomBorder(Item data, int left, int top, int width, String id) {
        int viewType = ViewType.TYPE_BORDER_HORIZONTAL.ordinal();
        int[] size = measure(data, viewType, width, 0, id);
        // The suffix keeps border ids apart from the content cell built from the same id argument.
        return new SectionLayoutView.CellInfo(id + "id:bottomborder", viewType, data, left, top, left + size[0], top + size[1]);
    }

    @Override
    public SectionLayoutView.CellInfo createVerticalBorder(Item data, int left, int top, int width, int height, String id) {
        int viewType = ViewType.TYPE_BORDER_VERTICAL.ordinal();
        // Vertical borders are measured at the thin border width and the given height; the width
        // argument is not used.
        int[] size = measure(data, viewType, borderSizeThin, height, id);
        return new SectionLayoutView.CellInfo(id + "id:verticalborder", viewType, data, left, top, left + size[0], top + size[1]);
    }

    public final SectionLayoutView.CellInfo createProgressCell(int top, int width) {
        // Every progress cell shares this id and has no data, starting at left 0.
        final String id = "id:progress";
        int viewType = ViewType.TYPE_PROGRESS.ordinal();
        int[] size = measure(null, viewType, width, 0, id);
        return new SectionLayoutView.CellInfo(id, viewType, null, 0, top, size[0], top + size[1]);
    }

    /**
     * Borrows a pooled holder of this type or creates one, binds it in init state at the given
     * width, and measures it. It returns measured width and height, with height 0 when the width
     * is not positive.
     */
    public final int[] measure(Item data, int viewType, int width, int fixedHeight, String id) {

        SectionLayoutView.VH view = (SectionLayoutView.VH) recyclerView.getRecycledViewPool().getRecycledView(viewType);
        if (view == null) {
            view = createViewHolder(recyclerView, viewType);
        }

        try {
            View layoutView = view.itemView;
            view.inInitState = true;
            view.environment = environment;
            view.availableWidth = width;
            view.bind(data, 0);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            // A spec of 0 is UNSPECIFIED with size 0, so unless a height is fixed by the argument
            // or by layout params, the view picks its own height.
            int heightSpec = 0;
            if (fixedHeight != 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY);
            } else {
                ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
                if (layoutParams != null && layoutParams.height >= 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
                }
            }

            layoutView.measure(widthSpec, heightSpec);
            // The holder goes back to the pool before the finally block unbinds it. Big-box
            // holders are dropped here because their pool limit is zero.
            recyclerView.getRecycledViewPool().putRecycledView(view);

            return new int[]{layoutView.getMeasuredWidth(), layoutView.getMeasuredWidth() <= 0 ? 0 : layoutView.getMeasuredHeight()};

        } finally {
            view.unbind();
            view.inInitState = false;
            view.environment = null;
        }
    }


    /**
     * Builds a standalone bound view for a Feature outside the list. It is fully bound (not in
     * init state), keeps its environment, and is not returned to the pool.
     */
    public View makePopupView(Feature item) {
        SectionLayoutView.VH view = onCreateViewHolder(recyclerView, getItemType(item));
        view.environment = environment;
        view.inInitState = false;
        view.bind(item, 0);
        return view.itemView;
    }


}
