/*
 * Turns an ArticleModel into a flat list of items and feeds it to a RecyclerView, mapping each
 * item to a ViewType ordinal and building the matching holder. setArticle drives the data path: it
 * asks the AdInjector for ad positions, gets content items from AdapterHelper, drops items of
 * unknown type, merges paragraphs that follow a floated media item into half-width side items,
 * adds gallery items and an optional tag line, then inserts InlineAdItem entries and redraws. Each
 * inline ad gets a view type equal to VIEW_TYPE_INLINE_AD's ordinal plus a dense index kept in
 * adTypes, and onCreateViewHolder maps that back to the injector's ad type. Views bound for ads
 * are remembered by position in adViews and handed back through a ViewCacheExtension. Gallery
 * closing is posted to a main-thread handler before the data change is announced.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrator.ads.articles.AdViewInfoImpl;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArWikitudeModelItem;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.models.DeckModel;
import com.evrerel.flagship.features.articles.models.FlowableItem;
import com.evrerel.flagship.features.articles.models.GalleryButtonItem;
import com.evrerel.flagship.features.articles.models.GalleryChildItem;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.GalleryTitleModel;
import com.evrerel.flagship.features.articles.models.HalfWidthContentItem;
import com.evrerel.flagship.features.articles.models.InlineAdItem;
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.models.InterstitialLinkModel;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.OlympicsMedalsModel;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.models.RatingModel;
import com.evrerel.flagship.features.articles.models.StoryGapItem;
import com.evrerel.flagship.features.articles.models.TagLine;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.recycler.holders.ArWikitudeViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.AuthorInfoHolder;
import com.evrerel.flagship.features.articles.recycler.holders.BlockQuoteHolder;
import com.evrerel.flagship.features.articles.recycler.holders.ByLineHolder;
import com.evrerel.flagship.features.articles.recycler.holders.DateViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.DeckViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryButtonHolder;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemHolder;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryTitleHolder;
import com.evrerel.flagship.features.articles.recycler.holders.HeaderHolder;
import com.evrerel.flagship.features.articles.recycler.holders.InstagramHolder;
import com.evrerel.flagship.features.articles.recycler.holders.InterstitialLinkHolder;
import com.evrerel.flagship.features.articles.recycler.holders.KickerViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.MediaFullWidthHolder;
import com.evrerel.flagship.features.articles.recycler.holders.PlayableMediaHolder;
import com.evrerel.flagship.features.articles.recycler.holders.PullQuoteHolder;
import com.evrerel.flagship.features.articles.recycler.holders.RatingHolder;
import com.evrerel.flagship.features.articles.recycler.holders.SideHolder;
import com.evrerel.flagship.features.articles.recycler.holders.StoryGapHolder;
import com.evrerel.flagship.features.articles.recycler.holders.TagLineHolder;
import com.evrerel.flagship.features.articles.recycler.holders.TextHolder;
import com.evrerel.flagship.features.articles.recycler.holders.TweetHolder;
import com.evrerel.flagship.features.articles.recycler.video.InlinePlayableMediaHolder;
import com.evrerel.view.ArticleFlowableView;
import com.evrerel.view.EmbeddedGalleryView;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import static com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter.ViewType.*;

/**
 * Parameters default to non-null. items is what RecyclerView sees: setArticle refills it, and
 * GalleryHelper may change it in place when a gallery closes, after which notifyDataSetChanged is
 * called.
 */
@ParametersAreNonnullByDefault
public class ArticleContentRecyclerAdapter extends RecyclerView.Adapter<ArticleContentHolder> {

    public final Context context;
    public final RecyclerView recyclerView;
    public final LayoutInflater inflater;
    public final AdapterHelper helper;
    public final int tagLineLayoutId;
    public final AdInjector adInjector;
    public final ItemIdGenerator itemIdGenerator;

    /**
     * Mixed list of models and CharSequence paragraphs; an index here is the adapter position, and
     * getViewType decides what each entry renders as.
     */
    public final List<Object> items = new ArrayList<>();
    public final GalleryHelper galleryHelper;
    /**
     * Maps an injector ad type to a dense index in order of first registration; getItemViewType
     * adds that index to VIEW_TYPE_INLINE_AD's ordinal so each ad type gets its own view type.
     */
    public final SparseIntArray adTypes = new SparseIntArray();
    /**
     * Ad views keyed by adapter position, filled in onBindViewHolder, read by the cache extension
     * and doAnyInlineAdsBetweenThesePositions, and emptied by releaseViewCacheExtensions.
     */
    public final SparseArray<View> adViews = new SparseArray<>();

    /**
     * Main-looper handler, so gallery-closing work posted to it runs on the UI thread after the
     * current call has returned.
     */
    public Handler notifyHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the AdapterHelper that holders bind against and wires ad view reuse into the
     * RecyclerView. itemIdGenerator must be an ArticleContentView.ArticleItemIdGenerator, since
     * getItemId casts to that type.
     */
    public ArticleContentRecyclerAdapter(@Nonnull RecyclerView recyclerView,
                                         @Nonnull AnimatedImageLoader imageLoader,
                                         @Nullable AdInjector adInjector,
                                         @Nonnull GalleryHelper galleryHelper,
                                         @Nonnull ItemIdGenerator itemIdGenerator,
                                         int fullScreenMediaMaxHeight,
                                         int tagLineLayoutId) {
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
        helper = new AdapterHelper(context, imageLoader, fullScreenMediaMaxHeight);
        this.tagLineLayoutId = tagLineLayoutId;
        // Without an injector a DefaultAdInjector is used, which yields no ad positions and
        // suppresses ads.
        this.adInjector = adInjector != null ? adInjector : new DefaultAdInjector();
        // A pool size of zero makes RecyclerView discard holders of the base inline-ad type rather
        // than hand them to another position.
        this.recyclerView.getRecycledViewPool()
                         .setMaxRecycledViews(VIEW_TYPE_INLINE_AD.ordinal(), 0);
        this.recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Nullable
            @Override
            public View getViewForPositionAndType(@Nonnull
                                                          RecyclerView.Recycler recycler, int position, int viewType) {
                // For the base inline-ad type, the view bound at this position earlier is
                // returned, so scrolling back reuses that ad view; null lets RecyclerView fall
                // back to its usual lookup.
                if (viewType == VIEW_TYPE_INLINE_AD.ordinal()) {
                    return adViews.get(position);
                }
                return null;
            }
        });
        // Ids come from getItemId; RecyclerView throws if this is set after the adapter has
        // observers, so it has to happen here, before attachment.
        setHasStableIds(true);
        this.itemIdGenerator = itemIdGenerator;
        this.galleryHelper = galleryHelper;
    }

    public void closeGallery() {
        // The close runs later on the main thread, and the whole list is redrawn only when
        // GalleryHelper reports that a gallery was showing. This passes true where
        // closeGalleryIfNeed passes false; GalleryHelper decides what the flag changes.
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasShowing = galleryHelper.closeGalleryIfNeed(true, items, recyclerView);
                if (wasShowing) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void closeGalleryIfNeed() {
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasShowing = galleryHelper.closeGalleryIfNeed(false, items, recyclerView);
                if (wasShowing) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Checks the inclusive range positionStart..positionEnd against ad views bound so far; a range
     * with start greater than end returns false. Example: with an ad bound at 5, the range 3..5
     * gives true and 3..4 gives false.
     */
    public boolean doAnyInlineAdsBetweenThesePositions(int positionStart, int positionEnd) {
        if (null != adViews) {
            for (int i = positionStart; i <= positionEnd; i++) {
                final View adViewAtIndex = adViews.get(i);
                if (null != adViewAtIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the article setArticle last stored on the helper; onCreateViewHolder passes it to
     * the injector when building ad views.
     */
    public ArticleModel getArticle() {
        return helper.article;
    }

    @Nullable
    public final Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The generator receives the item object rather than its position, so an item keeps its id
        // when it moves; any other generator type fails the cast with ClassCastException.
        return ((ArticleContentView.ArticleItemIdGenerator) itemIdGenerator).getItemId(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        ViewType viewType = getViewType(item);
        // Custom types return the helper's own value instead of an ordinal; onCreateViewHolder
        // checks isCustomType first to route them back.
        if (viewType == VIEW_TYPE_CUSTOM) {
            return helper.findCustomType(item);
        }
        if (VIEW_TYPE_INLINE_AD == viewType) {
            // Inline ads become the ordinal plus the registered index of their ad type, and an
            // unregistered type adds 0. Example: with adTypes {7→0, 3→1}, a type-3 ad gets 27 + 1
            // = 28, since VIEW_TYPE_INLINE_AD has ordinal 27.
            return viewType.ordinal() + adTypes.get(((AdViewInfoImpl) ((InlineAdItem) item).getAdViewInfo()).type, 0);
        } else {
            return viewType.ordinal();
        }
    }

    /**
     * Branches are tried in order and the first match wins, so an object passing several checks
     * takes the earliest, and custom types override every built-in one. Anything unmatched is
     * VIEW_TYPE_UNKNOWN, which setArticle removes from the content.
     */
    public final ViewType getViewType(@Nullable Object item) {
        if (helper.findCustomType(item) != null) {
            return VIEW_TYPE_CUSTOM;
        } else if (item instanceof TagLine) {
            return VIEW_TYPE_TAG_LINE;
        } else if (item instanceof TitleModel) {
            return VIEW_TYPE_HEADER;
        } else if (item instanceof InlineAdItem) {
            return VIEW_TYPE_INLINE_AD;
        } else if (item instanceof TwitterItem) {
            return VIEW_TYPE_TWEET;
        } else if (item instanceof InstagramPlayableItem) {
            return VIEW_TYPE_INSTAGRAM;
        } else if (item instanceof PullQuoteItem) {
            return VIEW_TYPE_PULL_QUOTE;
        } else if (item instanceof BylineModel) {
            return VIEW_TYPE_BYLINE;
        } else if (item instanceof DateModel) {
            return VIEW_TYPE_DATE;
        } else if (item instanceof AuthorInfoModel) {
            return VIEW_TYPE_AUTHOR_INFO;
        } else if (item instanceof StoryGapItem) {
            return VIEW_TYPE_STORY_GAP;
        } else if (item instanceof FlowableItem) {
            // The item picks its own type by ordinal; a value outside ViewType.values() throws
            // ArrayIndexOutOfBoundsException.
            int type = ((FlowableItem) item).getViewType();
            return ViewType.values()[type];
        } else if (item instanceof InlinePlayableMediaContentItem) {
            return VIEW_TYPE_INLINE_PLAYABLE_MEDIA;
        } else if (item instanceof PlayableMediaItem) {
            return VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT;
        } else if (item instanceof GalleryButtonItem) {
            return VIEW_TYPE_GALLERY_OPEN_BUTTON;
        } else if (item instanceof GalleryParentItem || item instanceof GalleryChildItem) {
            return VIEW_TYPE_GALLERY_ITEM;
        } else if (item instanceof GalleryTitleModel) {
            return VIEW_TYPE_GALLERY_TITLE;
        } else if (item instanceof ArWikitudeModelItem) {
            return VIEW_TYPE_AR_WIKITUDE;
        } else if (item instanceof MediaItem) {
            return VIEW_TYPE_MEDIA_FULL_WIDTH;
        } else if (item instanceof OlympicsMedalsModel) {
            return VIEW_TYPE_OLYMPICS_MEDALS;
        } else if (item instanceof KickerModel) {
            return VIEW_TYPE_KICKER;
        } else if (item instanceof DeckModel) {
            return VIEW_TYPE_DECK;
        } else if (item instanceof CharSequence) {
            return VIEW_TYPE_TEXT;
        } else if (item instanceof HalfWidthContentItem.Media) {
            return VIEW_TYPE_MEDIA_SIDE_PLACEMENT;
        } else if (item instanceof HalfWidthContentItem.PlayableMedia) {
            return VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT;
        } else if (item instanceof InterstitialLinkModel) {
            return VIEW_TYPE_INTERSTITIAL_LINK;
        } else if (item instanceof QuoteItem) {
            // The subtype is matched case-insensitively: "BlockQuote" gives a block quote and
            // "pullquote" a pull quote, while null or any other value falls to unknown.
            String subType = ((QuoteItem) item).getSubType();
            if (subType != null) {
                if (subType.equalsIgnoreCase("blockquote")) {
                    return VIEW_TYPE_BLOCK_QUOTE;
                } else if (subType.equalsIgnoreCase("pullquote")) {
                    return VIEW_TYPE_PULL_QUOTE;
                }
            }
            return VIEW_TYPE_UNKNOWN;
        } else if (item instanceof RatingModel) {
            return VIEW_TYPE_RATING;
        } else {
            return VIEW_TYPE_UNKNOWN;
        }
    }

    /**
     * Unbinds the ad view of each cached ad holder, then forgets all cached views, so the cache
     * extension returns null afterwards.
     */
    public void releaseViewCacheExtensions() {
        if (null != adViews) {
            for (int i = 0; i < adViews.size(); i++) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(adViews.get(adViews.keyAt(i)));
                if (vh instanceof AdViewHolder) {
                    ((AdViewHolder) vh).adView.unbind();
                }
            }
            adViews.clear();
        }
    }

    /**
     * Gives each ad type not yet seen the next index, with -1 as the absent marker. Example: with
     * clear set and types 5, 2, 5, adTypes becomes {5→0, 2→1}; a later call without clear that
     * brings type 9 adds 9→2.
     */
    public final void setAdTypes(@Nonnull SparseArray<AdViewInfo> adPositions, boolean clear) {
        if (clear) {
            adTypes.clear();
        }
        int count = adPositions.size();
        for (int i = 0; i < count; i++) {
            int type = ((AdViewInfoImpl) adPositions.valueAt(i)).type;
            if (adTypes.get(type, -1) == -1) {
                adTypes.put(type, adTypes.size());
            }
        }
    }

    /**
     * Rebuilds items from the article in the steps below and then redraws everything; calling it
     * again replaces the previous article's items.
     */
    public void setArticle(ArticleModel article) {
        helper.article = article;
        items.clear();

        // First ad pass: positions are fetched before any content exists, registered with clear so
        // adTypes starts fresh for this article, and handed to the helper that builds the content.
        SparseArray<AdViewInfo> triggerAdPositions = adInjector.getAdPositions(article);
        setAdTypes(triggerAdPositions, true);

        List<Object> content = helper.getContentItemsFromArticle(article, triggerAdPositions);

        // Unknown items are dropped first so they never reach the side grouping or the view-type
        // lookup.
        for (Iterator<Object> iterator = content.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            if (getViewType(item) == VIEW_TYPE_UNKNOWN) {
                iterator.remove();
            }
        }


        // State of the open side group: its half-width item, the index of the media it will
        // replace, a holder used only for measuring, the height from the first measurement, and
        // whether more text still fits.
        HalfWidthContentItem currentSideViewItem = null;
        int sideViewIndex = -1;
        SideHolder sideHolder = null;
        int itemHeight = 0;
        boolean fitsText = true;

        // Text that follows a floated media item is merged into a half-width item
        // until the side view has enough text next to it.
        for (int index = 0; index < content.size(); index++) {
            Object item = content.get(index);
            // While a group is open and still needs text, each paragraph is appended to the
            // group's text and its slot set to null for later removal. Example: paragraphs "A"
            // then "B" give "A\nB".
            if (currentSideViewItem != null && item instanceof CharSequence && fitsText) {
                CharSequence originText = currentSideViewItem.getText();
                if (TextUtils.isEmpty(originText)) {
                    currentSideViewItem.setText((CharSequence) item);
                } else {
                    currentSideViewItem.setText(TextUtils.concat(originText, "\n", (CharSequence) item));
                }
                content.set(index, null);
                // The measuring holder is rebound with the combined text, measured, and then asked
                // whether the side view needs more text beside it.
                if (sideHolder != null) {
                    AdapterHelper adapterHelper = helper;
                    final ArticleFlowableView flowableView = sideHolder.flowableView;
                    sideHolder.item = currentSideViewItem;
                    Object sideViewItem = currentSideViewItem.getObj();
                    if (sideViewItem instanceof MediaItem) {
                        MediaItem mediaItem = (MediaItem) sideViewItem;
                        flowableView.setFloatPosition(mediaItem.getFloatPosition());
                        sideHolder.sideHolder.bind(sideViewItem, index, adapterHelper);
                        CharSequence text = currentSideViewItem.getText();
                        sideHolder.textHolder.item = text;

                        SpannableStringBuilder clickableText = adapterHelper.makeLinkClickable(text);
                        sideHolder.textHolder.textView.setLineSpacing(
                                adapterHelper.getTextSpacingExtra(), adapterHelper.getTextSpacingMult()
                        );
                        sideHolder.textHolder.textView.setText(clickableText);
                        sideHolder.textHolder.textView.setKey(adapterHelper.createKey(index, clickableText.toString()));
                        flowableView.setText(currentSideViewItem.getText());
                    } else {
                        Log.d(SideHolder.TAG, "Nested item is not a media item");
                    }
                    // Exact width matches the list's measured width, and the height is left
                    // unspecified so the view reports its full height.
                    final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            recyclerView.getMeasuredWidth(),
                            View.MeasureSpec.EXACTLY
                    );
                    final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED
                    );

                    sideHolder.itemView.measure(widthMeasureSpec, heightMeasureSpec);
                    ((ArticleFlowableView) sideHolder.itemView).setMeasureSideView(false);

                    // itemHeight is set by the group's first measurement, taken after its first
                    // paragraph, padding included; every later check compares against that same
                    // value.
                    if (itemHeight == 0) {
                        itemHeight = sideHolder.itemView.getMeasuredHeight() +
                                sideHolder.itemView.getPaddingTop() +
                                sideHolder.itemView.getPaddingBottom();
                    }

                    // needMoreText is called with measure-side-view cleared, and the flag is set
                    // again afterwards; once it returns false, later paragraphs stay as separate
                    // items.
                    fitsText = ((ArticleFlowableView) sideHolder.itemView).needMoreText(itemHeight);
                    ((ArticleFlowableView) sideHolder.itemView).setMeasureSideView(true);
                }
            } else if (currentSideViewItem != null) {
                // Any other item, or a paragraph arriving after fitsText turned false, closes the
                // group: the half-width item takes the media's slot and all group state is reset.
                content.set(sideViewIndex, currentSideViewItem);
                // The holder goes back to the pool once the group ends, so a later group, or the
                // real binding, can take it again.
                recyclerView.getRecycledViewPool().putRecycledView(sideHolder);

                currentSideViewItem = null;
                itemHeight = 0;
                fitsText = true;
                sideViewIndex = -1;
                sideHolder = null;
            } else {
                // A group starts at a MediaItem or PlayableMediaItem that is neither an Instagram
                // nor a Twitter item and has a non-zero float position; with a zero float position
                // the item is left as it is.
                if (item instanceof PlayableMediaItem || item instanceof MediaItem) {
                    if (!(item instanceof InstagramPlayableItem) && !(item instanceof TwitterItem)) {
                        if (((MediaItem) item).getFloatPosition() != 0) {
                            if (item instanceof PlayableMediaItem) {
                                currentSideViewItem = new HalfWidthContentItem.PlayableMedia(item, "");
                            } else {
                                currentSideViewItem = new HalfWidthContentItem.Media(item, "");
                            }
                            ((MediaItem) item).setShouldShowTitle(false);
                            // A pooled holder of the side type is borrowed for measuring, or a new
                            // one is created; it goes back to the pool when the group closes.
                            sideHolder = (SideHolder) recyclerView
                                    .getRecycledViewPool()
                                    .getRecycledView(currentSideViewItem.getViewType());
                            if (sideHolder == null) {
                                sideHolder = (SideHolder) createViewHolder(recyclerView, currentSideViewItem.getViewType());
                            }

                            // The media item stays in the list at this index until the group
                            // closes and the half-width item replaces it.
                            sideViewIndex = index;
                        }
                    }
                }
            }
        }

        // A group still open at the end of the content is closed the same way.
        if (currentSideViewItem != null) {
            content.set(sideViewIndex, currentSideViewItem);
            recyclerView.getRecycledViewPool().putRecycledView(sideHolder);
        }

        // Removes the null slots left by merged paragraphs, which shifts the later items down.
        content.removeAll(Collections.singleton(null));
        galleryHelper.addStaticGalleryItemsTo(content);

        // Gallery clicks close an open gallery at once on the calling thread instead of posting,
        // then redraw if one was showing.
        helper.embeddedGalleryClick = new EmbeddedGalleryClick() {
            @Override
            public void onClick(GalleryParentItem item) {
                boolean wasShowing = galleryHelper.closeGalleryIfNeed(true, items, recyclerView);
                if (wasShowing) {
                    notifyDataSetChanged();
                }
            }
        };

        // A tag line is added only when a layout id was given, since onCreateViewHolder inflates
        // tagLineLayoutId for it.
        if (tagLineLayoutId > 0) {
            content.add(new TagLine());
        }

        // Second ad pass, over the finished content; its types are added to those already
        // registered instead of replacing them.
        final SparseArray<AdViewInfo> adPositions = adInjector.getAdPositions(article, content);
        setAdTypes(adPositions, false);
        // SparseArray keys ascend and each insert shifts later items, so keys are positions in the
        // finished list. Example: keys 3 and 8 over ten items put an ad at 3, moving old item 7 to
        // 8, then an ad at 8 before it. A key larger than the current size makes List.add throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < adPositions.size(); i++) {
            content.add(adPositions.keyAt(i), new InlineAdItem(adPositions.valueAt(i)));
        }

        // items was cleared at the start, so it now holds just this article's content.
        items.addAll(content);
        notifyDataSetChanged();
    }

    public void setArticleItemsClickProvider(
            final ArticleItemsClickProvider articleItemsClickProvider) {
        helper.articleItemsClickProvider = articleItemsClickProvider;
    }

    public void setGalleryBarVisibilityListener(GalleryBarVisibilityListener listener) {
        galleryHelper.galleryBarVisibilityListener = listener;
    }

    /**
     * The flag is only stored on the helper; this method triggers no redraw.
     */
    public void setNightMode(boolean isNightMode) {
        helper.nightMode = isNightMode;
    }

    @Override
    public void onBindViewHolder(ArticleContentHolder holder, int position) {
        holder.bind(getItem(position), position, helper);

        // Ad views are remembered by position so the cache extension can return them and
        // doAnyInlineAdsBetweenThesePositions can find them; entries stay until
        // releaseViewCacheExtensions.
        if (holder instanceof AdViewHolder) {
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViews.put(position, adViewHolder.adView.getView());
        }
    }

    @Override
    public ArticleContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Custom types go first because their values are not ViewType ordinals.
        if (helper.isCustomType(viewType)) {
            return helper.createCustomHolder(parent, viewType);
        }
        // Every value above the inline-ad ordinal is an ad with a registered index, so it is
        // folded onto VIEW_TYPE_INLINE_AD for the switch and the index is recovered in the default
        // case.
        int typeIndex = viewType > VIEW_TYPE_INLINE_AD.ordinal() ? VIEW_TYPE_INLINE_AD.ordinal() : viewType;
        switch (ViewType.values()[typeIndex]) {
            case VIEW_TYPE_HEADER:
                return new HeaderHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
            case VIEW_TYPE_GALLERY_ITEM:
                return new GalleryItemHolder(inflater.inflate(R.layout.fragment_article_gallery_item, parent, false));
            case VIEW_TYPE_GALLERY_TITLE:
                return new GalleryTitleHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
            case VIEW_TYPE_MEDIA_FULL_WIDTH:
                return new MediaFullWidthHolder(inflater.inflate(R.layout.fragment_article_full_width_media, parent, false));
            // Side types wrap a media holder inside an ArticleFlowableView that lays text out
            // around it; setArticle also borrows these holders to measure.
            case VIEW_TYPE_MEDIA_SIDE_PLACEMENT: {
                ArticleFlowableView flowableView = new ArticleFlowableView(context);
                MediaFullWidthHolder fullWidthHolder = new MediaFullWidthHolder(inflater.inflate(R.layout.fragment_article_side_media, parent, false));
                flowableView.addSideView(fullWidthHolder.itemView);
                return new SideHolder(flowableView, fullWidthHolder);
            }
            case VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT:
                return new PlayableMediaHolder(inflater.inflate(R.layout.fragment_article_full_width_media, parent, false));
            case VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT: {
                ArticleFlowableView flowableView = new ArticleFlowableView(context);
                PlayableMediaHolder mediaHolder = new PlayableMediaHolder(inflater.inflate(R.layout.fragment_article_side_media, parent, false));
                flowableView.addSideView(mediaHolder.itemView);
                return new SideHolder(flowableView, mediaHolder);
            }
            case VIEW_TYPE_TWEET:
                return new TweetHolder(inflater.inflate(R.layout.fragment_full_width_tweet, parent, false));
            case VIEW_TYPE_INSTAGRAM:
                return new InstagramHolder(inflater.inflate(R.layout.fragment_full_width_instagram, parent, false));
            case VIEW_TYPE_BYLINE:
                return new ByLineHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
            case VIEW_TYPE_PULL_QUOTE:
                return new PullQuoteHolder(inflater.inflate(R.layout.article_fragment_pullquote, parent, false));
            case VIEW_TYPE_TEXT:
                return new TextHolder(inflater.inflate(R.layout.fragment_article_text, parent, false));
            case VIEW_TYPE_DATE:
                return new DateViewHolder(inflater.inflate(R.layout.article_fragment_date, parent, false));
            case VIEW_TYPE_TAG_LINE:
                return new TagLineHolder(inflater.inflate(tagLineLayoutId, parent, false));
            case VIEW_TYPE_AUTHOR_INFO:
                return new AuthorInfoHolder(inflater.inflate(R.layout.fragment_article_author_info, parent, false));
            case VIEW_TYPE_STORY_GAP:
                return new StoryGapHolder(new View(context));
            case VIEW_TYPE_INLINE_PLAYABLE_MEDIA:
                return new InlinePlayableMediaHolder(inflater.inflate(R.layout.fragment_article_inline_video, parent, false));
            case VIEW_TYPE_KICKER:
                return new KickerViewHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
            case VIEW_TYPE_DECK:
                return new DeckViewHolder(inflater.inflate(R.layout.fragment_article_header, parent, false));
            case VIEW_TYPE_GALLERY_OPEN_BUTTON:
                return new GalleryButtonHolder(new EmbeddedGalleryView(context));
            case VIEW_TYPE_AR_WIKITUDE:
                return new ArWikitudeViewHolder(inflater.inflate(R.layout.fragment_article_ar_wikitude, parent, false));
            case VIEW_TYPE_INTERSTITIAL_LINK:
                return new InterstitialLinkHolder(inflater.inflate(R.layout.fragment_article_interstitial_link, parent, false));
            case VIEW_TYPE_BLOCK_QUOTE:
                return new BlockQuoteHolder(inflater.inflate(R.layout.article_fragment_blockquote, parent, false));
            case VIEW_TYPE_RATING:
                return new RatingHolder(inflater.inflate(R.layout.article_item_rating, parent, false));
            case VIEW_TYPE_UNKNOWN:
            case VIEW_TYPE_INLINE_AD:
            default: {
                // Reverses getItemViewType's encoding by finding the offset among adTypes values
                // to get the injector's ad type. Example: view type 28 gives offset 1, stored
                // under key 3. Types without a case of their own, and ads that are suppressed or
                // unregistered, get a bare holder around an empty View.
                final int adType = adTypes.indexOfValue(viewType - VIEW_TYPE_INLINE_AD.ordinal());
                if (adType >= 0 && !adInjector.shouldSuppressAds()) {
                    return new AdViewHolder(adInjector.getAdView(adTypes.keyAt(adType), parent, getArticle()));
                }
            }
            return new ArticleContentHolder(new View(context));
        }
    }

    @Override
    public boolean onFailedToRecycleView(ArticleContentHolder holder) {
        // Returning false leaves the holder unrecycled; non-ad holders are unbound either way,
        // while ad holders keep their ad view bound until releaseViewCacheExtensions.
        if (!(holder instanceof AdViewHolder)) {
            holder.unbind();
        }
        return false;
    }

    @Override
    public void onViewRecycled(ArticleContentHolder holder) {
        // Ad holders are skipped so their cached ad view stays bound for reuse at the same
        // position.
        if (!(holder instanceof AdViewHolder)) {
            holder.unbind();
        }
    }

    /**
     * Ordinals are the view-type ints given to RecyclerView and are also what
     * FlowableItem.getViewType indexes, so reordering changes both; VIEW_TYPE_INLINE_AD must stay
     * last because onCreateViewHolder treats every larger value as an ad.
     */
    public enum ViewType {
        VIEW_TYPE_UNKNOWN,
        VIEW_TYPE_CUSTOM,
        VIEW_TYPE_HEADER,
        VIEW_TYPE_TEXT,
        VIEW_TYPE_GALLERY_ITEM,
        VIEW_TYPE_GALLERY_TITLE,
        VIEW_TYPE_MEDIA_FULL_WIDTH,
        VIEW_TYPE_MEDIA_SIDE_PLACEMENT,
        VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT,
        VIEW_TYPE_TWEET,
        VIEW_TYPE_INSTAGRAM,
        VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT,
        VIEW_TYPE_PULL_QUOTE,
        VIEW_TYPE_BYLINE,
        VIEW_TYPE_DATE,
        VIEW_TYPE_TAG_LINE,
        VIEW_TYPE_AUTHOR_INFO,
        VIEW_TYPE_STORY_GAP,
        VIEW_TYPE_INLINE_PLAYABLE_MEDIA,
        VIEW_TYPE_KICKER,
        VIEW_TYPE_DECK,
        VIEW_TYPE_GALLERY_OPEN_BUTTON,
        VIEW_TYPE_AR_WIKITUDE,
        VIEW_TYPE_OLYMPICS_MEDALS,
        VIEW_TYPE_INTERSTITIAL_LINK,
        VIEW_TYPE_BLOCK_QUOTE,
        VIEW_TYPE_RATING,
        VIEW_TYPE_INLINE_AD
    }

    /**
     * Default Ad Injector that doesn't inject any ads.
     * <p>
     * Used when you do not specify the injector.
     */
    private static class DefaultAdInjector implements AdInjector {
        @Nonnull
        @Override
        public SparseArray<AdViewInfo> getAdPositions(@Nonnull
                                                              ArticleModel article) {
            return new SparseArray<>(0);
        }

        @Nonnull
        @Override
        public SparseArray<AdViewInfo> getAdPositions(@Nonnull
                                                              ArticleModel articleModel, @Nonnull
                                                              List<Object> items) {
            return new SparseArray<>(0);
        }

        @Nonnull
        @Override
        public AdView getAdView(int adType, @Nonnull ViewGroup parent, @Nonnull ArticleModel articleModel) {
            // An empty placeholder view keeps the non-null contract for callers that still ask for
            // an ad view.
            return new EmptyAdView(parent.getContext());
        }

        @Override
        public boolean shouldSuppressAds() {
            // Returning true stops onCreateViewHolder from ever building an AdViewHolder with this
            // injector.
            return true;
        }
    }

    /**
     * Lint's ViewConstructor check is suppressed because this view has only the single-argument
     * constructor used from code; bind and unbind do nothing, and getView returns the view itself.
     */
    @SuppressLint("ViewConstructor")
    private static class EmptyAdView extends View implements AdView {
        public EmptyAdView(@Nonnull Context context) {
            super(context);
        }

        @Override
        public void bind(@Nonnull AdViewInfo adViewInfo) {

        }

        @Override
        public void unbind() {

        }

        @Nonnull
        @Override
        public View getView() {
            return this;
        }
    }
}
