/*
 * Shows articles in a RecyclerView whose public setters mostly forward to the
 * ArticleRecyclerAdapter and ArticleLayoutManager built in the constructor, along with a card
 * padding decoration and layouts read from XML attributes. Touch events decide whether horizontal
 * scrolling is allowed: a down blocks it, a long and mostly horizontal move unblocks it, and up or
 * cancel unblocks it after dispatch. Flings become single swipe callbacks when the layout manager
 * is a SwipeableLayoutManager with swiping enabled. Saved state keeps the article ids, the layout
 * manager's article state and night mode, and restoring reapplies them through the adapter.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.holders.ArticleViewHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class ArticlesRecyclerView extends RecyclerView {
    /**
     * Contract checked by fling: while isSwipeEnabled is true, a fast enough horizontal fling is
     * reported as one onSwipeLeft or onSwipeRight call instead of a normal fling.
     */
    public interface SwipeableLayoutManager {
        boolean isSwipeEnabled();

        void onSwipeLeft();

        void onSwipeRight();
    }

    public final ArticleRecyclerAdapter articlesAdapter;
    public final ArticleLayoutManager layoutManager;


    /**
     * Resource ids from the XML attributes, falling back to the built-in layouts and style; they
     * are handed to the adapter in the constructor.
     */
    public final int curtainLayout;
    public final int errorLayout;
    public final int articleItemsStyle;

    /**
     * Ratio of vertical to horizontal movement since touch down at or above which horizontal
     * scrolling stays blocked (default 0.45); distanceThreshold is the horizontal pixels that must
     * be exceeded (default 100).
     */
    public final float angleThreshold;
    public final int distanceThreshold;
    /**
     * Set on each ACTION_DOWN; moves are ignored while it is still null.
     */
    public Point touchDownPoint;
    /**
     * System minimum fling speed; horizontal flings slower than this trigger no swipe.
     */
    public int minFlingVelocity;

    public ArticlesRecyclerView(Context context) {
        this(context, null);
    }

    public ArticlesRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticlesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads with no default style attribute or resource, so the defStyle given to super does
        // not affect these values.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ArticlesRecyclerView, 0, 0);

        // Declared outside the try so it can reach the adapter later; 0 when the attribute is
        // absent.
        int tagLineRes;

        try {
            curtainLayout = styledAttributes.getResourceId(R.styleable.ArticlesRecyclerView_curtain_layout, R.layout.item_article_curtain);
            errorLayout = styledAttributes.getResourceId(R.styleable.ArticlesRecyclerView_error_layout, R.layout.item_article_error);
            articleItemsStyle = styledAttributes.getResourceId(R.styleable.ArticlesRecyclerView_article_items_style, R.style.ArticleItemsStyle);
            tagLineRes = styledAttributes.getResourceId(R.styleable.ArticlesRecyclerView_tag_line_layout, 0);
            angleThreshold = styledAttributes.getFloat(R.styleable.ArticlesRecyclerView_angle_threshold, 0.45f);
            distanceThreshold = styledAttributes.getDimensionPixelSize(R.styleable.ArticlesRecyclerView_distance_threshold, 100);

        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            styledAttributes.recycle();
        }

        layoutManager = new ArticleLayoutManager(getContext());
        setLayoutManager(layoutManager);

        int padHor = getResources().getDimensionPixelSize(R.dimen.article_card_padding_hor);
        int padVert = getResources().getDimensionPixelSize(R.dimen.article_card_padding_vert);
        CardPaddingDecoration itemDecoration = new CardPaddingDecoration(padHor, padVert);
        addItemDecoration(itemDecoration);

        articlesAdapter = new ArticleRecyclerAdapter(getContext(), tagLineRes);

        int containerMargin = getResources().getDimensionPixelSize(R.dimen.article_card_container_margin);

        // Side padding is the container margin plus the card padding on both sides, e.g. margin 16
        // and padHor 8 give 32.
        articlesAdapter.setSidePadding(containerMargin + padHor * 2);

        setAdapter(articlesAdapter);

        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        articlesAdapter.setCurtainViewLayout(curtainLayout);
        articlesAdapter.setErrorViewLayout(errorLayout);
        articlesAdapter.setArticleItemsStyle(articleItemsStyle);

        // Horizontal scrolling starts blocked and is only released by touch handling below.
        layoutManager.setBlockHorizontalScroll(true);
    }

    public void init(AnimatedImageLoader imageLoader) {
        articlesAdapter.setImageLoader(imageLoader);
    }

    /**
     * Notifies the layout manager first, then the adapter with this view.
     */
    public void onPageChanged(int position) {
        layoutManager.onPageChanged(position);
        articlesAdapter.onPageChanged(this, position);
    }

    public ArticleModel getArticle(int position) {
        return articlesAdapter.getArticle(position);
    }

    public ArticleData getArticleMeta(int position) {
        return articlesAdapter.getArticleMeta(position);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type is ignored, and super is then not restored either.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.parentState);

            // Position and saved article state reach the adapter before the article list, so they
            // are in place when setArticles runs.
            setCurrentPosition(savedState.articleState.getArticlePosition());
            articlesAdapter.setSavedArticleState(savedState.articleState);
            setArticles(Arrays.asList(savedState.articleIds));
            setNightMode(savedState.nightMode);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the ids are saved; the rest of each ArticleData is not kept.
        List<ArticleData> articleIds = articlesAdapter.getArticleIds();
        String[] array = new String[articleIds.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = articleIds.get(i).id;
        }

        ArticleState articleState = layoutManager.getCurrentArticleState();
        return new SavedState(super.onSaveInstanceState(), articleState, array, articlesAdapter.getNightMode());
    }

    /**
     * Parcelable wrapper holding the parent view state plus what this view needs to rebuild its
     * list.
     */
    public static class SavedState implements Parcelable {
        public final Parcelable parentState;
        public final String[] articleIds;
        public final ArticleState articleState;
        public final boolean nightMode;

        public SavedState(Parcelable parentState, ArticleState articleState, String[] articleIds, boolean nightMode) {
            this.parentState = parentState;
            this.articleIds = articleIds;
            this.articleState = articleState;
            this.nightMode = nightMode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in SavedState(Parcel); the count written first
            // lets that constructor size the array that readStringArray fills.
            dest.writeParcelable(parentState, flags);
            dest.writeInt(articleIds.length);
            dest.writeStringArray(articleIds);
            dest.writeParcelable(articleState, flags);
            // Boolean stored as a byte, 1 or 0; any nonzero byte reads back as true.
            dest.writeByte((byte) (nightMode ? 1 : 0));
        }

        public SavedState(Parcel in) {
            // Each nested Parcelable is read with its own class's loader.
            ClassLoader loader = SavedState.class.getClassLoader();
            ClassLoader articleStateLoader = ArticleState.class.getClassLoader();
            parentState = in.readParcelable(loader);
            articleIds = new String[in.readInt()];
            in.readStringArray(articleIds);
            articleState = in.readParcelable(articleStateLoader);
            nightMode = in.readByte() != 0;
        }

        /**
         * Parcelable requires this CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setAdInjector(AdInjector adInjector) {
        articlesAdapter.setAdInjector(adInjector);
    }

    public void setFooterAd(FooterAd footerAd) {
        articlesAdapter.setFooterAd(footerAd);
    }

    /**
     * Sets the adapter and the layout manager together so both agree on the current item.
     */
    public void setCurrentPosition(int position) {
        articlesAdapter.setCurrentPosition(position);
        layoutManager.setCurrentItem(position);
    }

    public void setArticleManager(Observable<? extends ArticleManager> articleManager) {
        articlesAdapter.setArticleManager(articleManager);
    }

    public void setArticles(List<String> articles) {
        articlesAdapter.setArticles(articles);
    }

    public int getCurrentPosition() {
        return layoutManager.getCurrentPosition();
    }

    public void setArticleItemsProvider(ArticleItemsClickProvider articleClick) {
        articlesAdapter.setArticleItemsClickProvider(articleClick);
    }

    public void setActionShareCallback(ArticleShareCallback articleShareCallback) {
        articlesAdapter.setArticleShareCallback(articleShareCallback);
    }

    public void setTrackingProvider(ArticleTracker articleTracker) {
        articlesAdapter.setArticleTracker(articleTracker);
    }

    public void setArticleLoadedListener(ArticleLoadedListener articleLoadedListener) {
        articlesAdapter.setArticleLoadedListener(articleLoadedListener);
    }

    public void setNightMode(boolean isNightMode) {
        articlesAdapter.setNightMode(isNightMode);
    }

    /**
     * Affects only children attached right now; holders bound later are not changed here.
     */
    public void setSelectionEnabled(boolean enabled) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
            if (viewHolder instanceof ArticleViewHolder) {
                ((ArticleViewHolder) viewHolder).textLayout.setSelectionEnabled(enabled);
            }
        }
    }

    public void setArticleLoadingErrorListener(ArticleLoadingErrorListener loadingErrorListener) {
        articlesAdapter.setArticleLoadingErrorListener(loadingErrorListener);
    }

    public void setShouldBypassCache(boolean shouldBypassCache) {
        articlesAdapter.setShouldBypassCache(shouldBypassCache);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof SwipeableLayoutManager) {
            SwipeableLayoutManager swipeableLayoutManager = (SwipeableLayoutManager) layoutManager;
            if (swipeableLayoutManager.isSwipeEnabled()) {
                // Example: minFlingVelocity 50 and velocityX -120 gives onSwipeRight; velocityX 30
                // swipes nothing. Positive velocity reports onSwipeLeft.
                if (Math.abs(velocityX) >= minFlingVelocity) {
                    if (velocityX > 0) {
                        // left swipe
                        swipeableLayoutManager.onSwipeLeft();
                    } else {
                        // right swipe
                        swipeableLayoutManager.onSwipeRight();
                    }
                }
                // Returns false whenever swiping is enabled, even below the threshold, so
                // RecyclerView never runs its own fling then.
                return false;
            }
        }
        return super.fling(velocityX, velocityY);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            touchDownPoint = new Point(x, y);
            // Each new gesture starts with horizontal scrolling blocked.
            layoutManager.setBlockHorizontalScroll(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up and cancel are dispatched first under the block state left by the last move, then
            // scrolling is unblocked; the early return keeps the event from being dispatched
            // twice.
            boolean result =  super.dispatchTouchEvent(ev);
            layoutManager.setBlockHorizontalScroll(false);
            return result;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchDownPoint != null) {
                // Example: down at (100,100), move to (260,140) gives distance 160 and angle
                // 40/160 = 0.25, below 0.45 and over 100, so scrolling is unblocked. A zero
                // distance divides by zero, but distance <= distanceThreshold still blocks.
                float distance = Math.abs(touchDownPoint.x - ev.getX());
                float angle = Math.abs(touchDownPoint.y - ev.getY()) / distance;

                // horizontal scrolling is allowed only for long enough, mostly horizontal moves
                boolean blockScroll = angle >= angleThreshold || distance <= distanceThreshold;
                layoutManager.setBlockHorizontalScroll(blockScroll);
            }
        }

        // Down, move and all other actions are dispatched normally after the block state is
        // updated.
        return super.dispatchTouchEvent(ev);
    }
}
