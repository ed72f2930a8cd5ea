/*
 * Shows one page per article id and loads each article on demand. Each ArticleData entry starts
 * with neither content nor error, so it is shown as a loading curtain. Binding a curtain
 * subscribes to the article manager observable to fetch that id. The result is written back into
 * the same entry and notifyItemChanged re-binds it as an article view or an error view. Tapping
 * the error view clears the error, which turns the entry back into a curtain and starts a new
 * fetch. The tracker gets download and render start/stop events around each load, so the layout
 * setters, manager and tracker are set before the first bind, since those fields are used without
 * null checks.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.arc.logger.Logger;
import com.arc.logger.Payload;
import com.selrator.content.ContentManager;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.holders.ArticleViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.CurtainViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.ErrorViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.ScalableViewHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.view.selection.SelectableRecyclerView;
import com.lorvalor.android.articles.R;
import com.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ArticleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "ArticleRecyclerAdapter";

    /**
     * Backing list: list order is the adapter position, and load callbacks mutate the entries in
     * place rather than replacing them.
     */
    public final List<ArticleData> articles = new ArrayList<>();
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Handed unchanged to every ArticleViewHolder created in onCreateViewHolder.
     */
    public final int tagLineLayoutId;

    public int articleItemsStyle;
    public ArticleItemsClickProvider articleItemsClickProvider;
    public ArticleShareCallback articleShareCallback;
    public boolean shouldBypassCache;
    public ArticleTracker articleTracker;
    /**
     * Page the user is on; it decides where the saved scroll state is restored and whether a 415
     * redirect opens the web view or just drops the entry.
     */
    public int currentPosition;
    /**
     * One-shot state: it is applied and then cleared on the first bind of currentPosition.
     */
    public ArticleState savedArticleState;

    /**
     * Flat-mapped for each load, and the emitted manager is cast to ContentManager to fetch by id.
     */
    public Observable<? extends ArticleManager> articleManager;
    public ArticleLoadedListener articleLoadedListener;
    public ArticleLoadingErrorListener articleLoadingErrorListener;

    public AdInjector adInjector;
    public AnimatedImageLoader imageLoader;

    public int errorViewLayout;
    public int curtainViewLayout;
    public int sidePadding = 0;
    public boolean isNightMode;
    public FooterAd footerAd;

    public ArticleRecyclerAdapter(Context context, int tagLineLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tagLineLayoutId = tagLineLayoutId;
        // Item ids are derived from article ids, so they stay stable while entries are removed;
        // RecyclerView only allows this call before observers are registered, hence it is made in
        // the constructor.
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.articles.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the String hash of the article id, so the same article keeps the same item id after
        // earlier entries are removed.
        return this.articles.get(position).id.hashCode();
    }

    // View types: 1 = loaded article, 2 = loading curtain, 3 = error
    @Override
    public int getItemViewType(int position) {
        // An out-of-range position yields null and falls through to the curtain type.
        ArticleData meta = this.getArticleMeta(position);
        if (meta != null) {
            // Content is checked before error, so an entry holding both is shown as an article.
            if (meta.articleContent != null) {
                return 1;
            } else if (meta.error != null) {
                return 3;
            }
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three holder types share ScalableViewHolder, so one variable serves every branch.
        ScalableViewHolder viewHolder = null;

        switch (viewType) {
            case 2:
                // Curtain and error layouts come from their setters; attachToRoot is false because
                // RecyclerView attaches item views itself.
                final View curtainView
                        = this.inflater.inflate(this.curtainViewLayout, parent, false);
                viewHolder = new CurtainViewHolder(curtainView);
                break;

            case 1:
                final View articleView
                        = this.inflater.inflate(R.layout.item_article_content, parent, false);
                viewHolder = new ArticleViewHolder(articleView,
                        this.articleItemsClickProvider,
                        this.adInjector,
                        this.imageLoader,
                        this.sidePadding,
                        this.articleItemsStyle,
                        this.tagLineLayoutId,
                        this.articleTracker,
                        this.footerAd);
                break;

            case 3:
                final View errorView
                        = this.inflater.inflate(this.errorViewLayout, parent, false);
                viewHolder = new ErrorViewHolder(errorView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // NO_POSITION is -1, which would otherwise reach getArticleMeta.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        final ArticleData articleData = this.getArticleMeta(position);
        if (articleData == null) {
            return;
        }

        switch (getItemViewType(position)) {
            case 1:
                final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                final ArticleModel articleContent = articleData.articleContent;
                final ArticleShareCallback shareCallback = articleShareCallback;
                // Reference comparison: the article is only set again when the holder shows a
                // different model, so rebinds such as a night-mode change keep the laid-out
                // content; it is posted so it runs after the current layout pass.
                if (articleViewHolder.textLayout.getArticle() != articleContent) {
                    articleViewHolder.itemView.post(new ArticleViewHolder.ArticleSetter(articleViewHolder, articleContent));
                }
                // Run on every bind so the holder follows the adapter's latest night mode and
                // share callback; setNightMode relies on this through notifyDataSetChanged.
                articleViewHolder.textLayout.setNightMode(isNightMode);
                articleViewHolder.textLayout.setSelectionCallback(articleViewHolder.selectionCallback(shareCallback));
                articleViewHolder.textLayout.setGalleryBarVisibilityListener(new ArticleViewHolder.GalleryBarVisibility(articleViewHolder));
                articleViewHolder.galleryCloseBtn.setOnClickListener(new ArticleViewHolder.GalleryCloseClick(articleViewHolder));
                // restore the scroll state saved for the current article once
                if (position == currentPosition && savedArticleState != null) {
                    // Scroll to the saved item first; the vertical offset is then applied relative
                    // to it.
                    // Posted after the article set above, so it applies once the content is in place.
                    final ArticleState articleState = savedArticleState;
                    articleViewHolder.itemView.post(() -> {
                        articleViewHolder.textLayout.scrollToPosition(articleState.getScrollPosition());
                        articleViewHolder.textLayout.scrollBy(0, articleState.getVerticalOffset());
                    });
                    // Cleared so later binds of the same position do not scroll again.
                    savedArticleState = null;
                }
                break;

            case 2:
                // A null id starts no load, so the entry stays a curtain.
                final String id = articleData.id;
                if (id != null) {
                    // Download tracking starts inside flatMap, that is, once a manager has been
                    // emitted rather than at bind time.
                    articleManager.flatMap(manager -> {
                        trackStartArticleDownload(id);
                        return ((ContentManager) manager).getArticle(id, shouldBypassCache);
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ArticleModel>() {
                                @Override
                                public void onCompleted() {
                                    Logger.d("content load complete: " + id, Payload.extra(TAG));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The list entry's own position, as in onNext.
                                    final int index = articles.indexOf(articleData);
                                    if (e instanceof VolleyError) {
                                        VolleyError volleyError = (VolleyError) e;
                                        // Download tracking is stopped only on this VolleyError
                                        // path; the other failure branches only log.
                                        trackStopArticleDownload(id);
                                        if (volleyError instanceof Article415Error) {
                                            final String contentUrl
                                                    = ((Article415Error) volleyError).getContentUrl();
                                            if (contentUrl != null && !contentUrl.isEmpty()) {
                                                // Redirect case: on the current page the URL is
                                                // handed to the click provider and the hosting
                                                // Activity is finished; on any other page the entry
                                                // is removed from the list.
                                                if (holder.getAdapterPosition() == currentPosition) {
                                                    // open in web
                                                    final ArticleItemsClick clickProvider
                                                            = articleItemsClickProvider.getArticleItemsClick();
                                                    if (clickProvider != null) {
                                                        clickProvider.onWebviewStart(contentUrl);
                                                    }
                                                    if (context instanceof Activity) {
                                                        ((Activity) context).finish();
                                                    }
                                                } else {
                                                    // The holder may no longer map to a valid position,
                                                    // for example -1 once it has been detached, so the
                                                    // index is range-checked before removal.
                                                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < articles.size()) {
                                                        // Keeps currentPosition naming the same article:
                                                        // with currentPosition 3 and the entry at 1 removed,
                                                        // it becomes 2.
                                                        if (holder.getAdapterPosition() < currentPosition) {
                                                            -- currentPosition;
                                                        }
                                                        articles.remove(holder.getAdapterPosition());
                                                        notifyItemRemoved(holder.getAdapterPosition());
                                                    }
                                                }
                                            } else {
                                                // 415-error with no redirect -> error view
                                                if (shouldBypassCache) {
                                                    Logger.e(e.getClass().getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + id, Payload.extra("ArticleRemote"));
                                                }
                                                Logger.e("Unable to load article", Payload.extra(TAG, e.getCause()));
                                                // Any non-null error makes getItemViewType return 3,
                                                // so the rebind shows the error view.
                                                articleData.error = "error";
                                                notifyItemChanged(index);
                                            }
                                        } else {
                                            // Unable to load article for some other reason -> error view
                                            if (shouldBypassCache) {
                                                Logger.e(e.getClass().getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + id, Payload.extra("ArticleRemote"));
                                            }
                                            Logger.e("Unable to load article", Payload.extra(TAG, e.getCause()));
                                            articleData.error = "error";
                                            notifyItemChanged(index);
                                        }
                                    } else {
                                        // any other error -> error view
                                        if (shouldBypassCache) {
                                            Logger.e(e.getClass().getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + id, Payload.extra("ArticleRemote"));
                                        }
                                        Logger.e("Unable to load article", Payload.extra(TAG, e.getCause()));
                                        articleData.error = "error";
                                        notifyItemChanged(index);
                                    }
                                    // Called after every failure branch, with the holder's adapter
                                    // position rather than the list index used for the notify.
                                    if (articleLoadingErrorListener != null) {
                                        articleLoadingErrorListener.onArticleLoadingError(id, holder.getAdapterPosition());
                                    }
                                }

                                @Override
                                public void onNext(ArticleModel articleModel) {
                                    // A download is stopped and a render started even when the
                                    // model is null.
                                    trackStopArticleDownload(id);
                                    trackStartArticleRender(id);
                                    // The holder may have been rebound to another entry, so the
                                    // position is taken from the list entry itself.
                                    final int index = articles.indexOf(articleData);
                                    // A null model is treated as a failure: the entry gets an
                                    // error and the error listener is told.
                                    if (articleModel != null) {
                                        articleData.error = null;
                                        articleData.articleContent = articleModel;
                                    } else {
                                        articleData.error = "unknown";
                                        if (articleLoadingErrorListener != null) {
                                            articleLoadingErrorListener.onArticleLoadingError(id, index);
                                        }
                                    }
                                    // The loaded listener is called for null models too, so it has
                                    // to handle a null article.
                                    if (articleLoadedListener != null) {
                                        articleLoadedListener.onArticleLoaded(articleModel, index);
                                    }
                                    notifyItemChanged(index);
                                }
                            });
                }
                break;

            case 3:
                // Retry: clearing the error returns the entry to the curtain type, and that rebind
                // starts a new load in case 2.
                View.OnClickListener listener = v -> {
                    articleData.error = null;
                    notifyItemChanged(holder.getAdapterPosition());
                };
                ((ErrorViewHolder) holder).errorView.setOnClickListener(listener);
                ((ErrorViewHolder) holder).retryView.setOnClickListener(listener);
                break;
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Same cleanup as onViewRecycled; returning false tells RecyclerView not to reuse this
        // holder.
        if (holder instanceof ArticleViewHolder) {
            SelectableRecyclerView recyclerView = ((ArticleViewHolder) holder).textLayout;
            if (recyclerView != null) {
                recyclerView.setSelectionCallback(null);
                recyclerView.cleanUp();
            }
        }
        return false;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Dropping the selection callback releases the holder's reference to the share callback
        // before the holder is reused.
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder
                    = (ArticleViewHolder) holder;
            SelectableRecyclerView recyclerView = articleViewHolder.textLayout;

            if (recyclerView != null) {
                recyclerView.setSelectionCallback(null);
                recyclerView.cleanUp();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        if (holder instanceof ArticleViewHolder) {
            final ArticleViewHolder articleViewHolder = ((ArticleViewHolder) holder);
            final ViewTreeObserver viewTreeObserver
                    = articleViewHolder.textLayout.getViewTreeObserver();
            // One-shot listener: the first global layout after attach marks the end of rendering,
            // then logs metrics and the load.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing a listener from an observer that is no longer alive throws, so
                    // removal is skipped in that case.
                    if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }

                    // Uses the holder's own pos field to index the list directly, not the adapter
                    // position.
                    final int pos = articleViewHolder.pos;
                    final String id = articles.get(pos).id;
                    trackStopArticleRender(id);
                    logArticleMetrics(id);
                    trackArticleLoad(id);
                }
            });
        } else if (holder instanceof CurtainViewHolder) {
            final CurtainViewHolder curtainViewHolder = ((CurtainViewHolder) holder);
            // The flag stops repeated attaches from restarting the shine animation;
            // onViewDetachedFromWindow clears it so the next attach starts it again.
            if (!curtainViewHolder.animationRunning) {
                curtainViewHolder.shineView.clearAnimation();
                curtainViewHolder.shineView.startAnimation(curtainViewHolder.animation);
                curtainViewHolder.animationRunning = true;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof CurtainViewHolder) {
            final CurtainViewHolder curtainViewHolder = ((CurtainViewHolder) holder);
            if (curtainViewHolder.animationRunning) {
                curtainViewHolder.shineView.clearAnimation();
                curtainViewHolder.animationRunning = false;
            }
        }
    }

    @Nullable
    public ArticleModel getArticle(int position) {
        // Null both for out-of-range positions and for entries not loaded yet.
        if (position >= 0 && position < articles.size()) {
            return articles.get(position).articleContent;
        }
        return null;
    }

    public List<ArticleData> getArticleIds() {
        // Returns a new list of the same entries, so adding or removing in it leaves the adapter
        // untouched while the entries themselves stay shared.
        return new ArrayList<>(articles);
    }

    public ArticleData getArticleMeta(int position) {
        if (position >= 0 && position < articles.size()) {
            return articles.get(position);
        }
        return null;
    }

    public boolean getNightMode() {
        return this.isNightMode;
    }

    public void logArticleMetrics(String id) {
        this.articleTracker.logArticleMetrics(id);
    }

    /**
     * Releases the application's video manager once for each visible article page other than the
     * given position, and only when the application is a PostTvApplication.
     */
    public void onPageChanged(RecyclerView recyclerView, int position) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            if (viewHolder instanceof ArticleViewHolder && viewHolder.getAdapterPosition() != position) {
                Context context = ((ArticleViewHolder) viewHolder).itemView.getContext().getApplicationContext();
                if (context instanceof PostTvApplication) {
                    ((PostTvApplication) context).getVideoManager().release();
                }
            }
        }
    }

    public void setAdInjector(AdInjector adInjector) {
        this.adInjector = adInjector;
    }

    public void setArticleItemsClickProvider(ArticleItemsClickProvider provider) {
        this.articleItemsClickProvider = provider;
    }

    public void setArticleItemsStyle(int style) {
        this.articleItemsStyle = style;
    }

    public void setArticleLoadedListener(ArticleLoadedListener listener) {
        this.articleLoadedListener = listener;
    }

    public void setArticleLoadingErrorListener(ArticleLoadingErrorListener listener) {
        this.articleLoadingErrorListener = listener;
    }

    public void setArticleManager(Observable<? extends ArticleManager> articleManager) {
        this.articleManager = articleManager;
    }

    public void setArticleShareCallback(ArticleShareCallback articleShareCallback) {
        this.articleShareCallback = articleShareCallback;
    }

    public void setArticleTracker(ArticleTracker tracker) {
        this.articleTracker = tracker;
    }

    /**
     * Every entry starts unloaded; no notify call is made here, so the caller refreshes the view.
     */
    public void setArticles(List<String> articles) {
        this.articles.clear();
        for (String id : articles) {
            this.articles.add(new ArticleData(id));
        }
    }

    /**
     * Only stores the value; the next binds and load callbacks read it.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public void setCurtainViewLayout(int layoutId) {
        this.curtainViewLayout = layoutId;
    }

    public void setErrorViewLayout(int layoutId) {
        this.errorViewLayout = layoutId;
    }

    public void setFooterAd(FooterAd footerAd) {
        this.footerAd = footerAd;
    }

    public void setImageLoader(AnimatedImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setNightMode(boolean newNightMode) {
        // Notifies only on a real change and a non-empty list; the rebind applies the mode at the
        // setNightMode call in onBindViewHolder.
        if (this.isNightMode != newNightMode) {
            this.isNightMode = newNightMode;
            if (!this.articles.isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public void setSavedArticleState(ArticleState articleState) {
        // Consumed on the next bind of currentPosition.
        this.savedArticleState = articleState;
    }

    public void setShouldBypassCache(boolean shouldBypassCache) {
        // Passed to every getArticle call and turns on the extra error log lines in the load
        // failure path.
        this.shouldBypassCache = shouldBypassCache;
    }

    public void setSidePadding(int sidePadding) {
        this.sidePadding = sidePadding;
    }

    public void trackArticleLoad(String id) {
        // Tracking wrappers call articleTracker directly, so setArticleTracker must run before any
        // load or attach.
        this.articleTracker.articleLoaded(id);
    }

    public void trackStartArticleDownload(String id) {
        this.articleTracker.startArticleDownload(id);
    }

    public void trackStartArticleRender(String id) {
        this.articleTracker.startArticleRender(id);
    }

    public void trackStopArticleDownload(String id) {
        this.articleTracker.stopArticleDownload(id);
    }

    public void trackStopArticleRender(String id) {
        this.articleTracker.stopArticleRender(id);
    }
}
