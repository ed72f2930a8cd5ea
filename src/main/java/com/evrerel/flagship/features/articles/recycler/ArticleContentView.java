/*
 * Presents an article as a nested scrolling list whose adapter, item animator and scroll listeners
 * are all created in init, which must run before setArticle or any adapter-backed call. Scrolling
 * drives four listeners: one that zooms the whole view in or out, one that reports the first drag
 * and reaching the bottom to the tracker, one that keeps a sticky video attached to its list item,
 * and one that hides the footer ad while an inline ad is on screen. Zooming scales the view so its
 * width grows by twice the side padding; the animating flag stops new zooms while one runs.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrator.ads.DfpFooterAd;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.video.InlinePlayableMediaHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.view.nested.NestedListView;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

public class ArticleContentView extends NestedListView implements View.OnClickListener {

  /**
   * Null until init runs; getArticle and cleanUp check for that, but the other methods that use it
   * assume init has already been called.
   */
  public ArticleContentRecyclerAdapter adapter;
  public RecyclerView rv;

  public ArticleItemsClickProvider articleItemsClickProvider;
  /**
   * Set when a scale animation starts and cleared on its end or cancel; expand, collapse and the
   * zoom listener do nothing while it is true.
   */
  public boolean animating;
  /**maximum is when the article view fills the entire screen**/
  public float expandedScaleValue = 1;
  /**
   * Horizontal padding in pixels that the expanded scale covers; changing it triggers a new
   * measure so expandedScaleValue is recomputed.
   */
  public int sidePadding;

  public ArticleContentView(Context context) {
    super(context);
  }

  public ArticleContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ArticleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Builds the adapter and animator around one shared id generator and gallery helper, then
   * registers the scroll listeners; the footer-ad listener reads the layout manager once here, so
   * a LinearLayoutManager must already be set.
   */
  public void init(AnimatedImageLoader imageLoader, AdInjector adInjector,
      int interstitialAdMaxImpressions, int interstitialAdFirstTimeDisplayIntervalInScrolls,
      ArticleItemsClickProvider articleItemsClickProvider,
      ArticleTracker articleTracker, FooterAd footerAd) {

    rv = this;

    // The same generator goes to the gallery helper and the adapter so both give an item the same
    // id.
    ItemIdGenerator idGenerator = new ArticleItemIdGenerator();
    int maximumEmbeddedGalleryCount = getContext().getResources()
        .getInteger(R.integer.embedded_gallery_display_count);
    GalleryHelper galleryHelper = new GalleryHelper(idGenerator, maximumEmbeddedGalleryCount);

    adapter = new ArticleContentRecyclerAdapter(this, imageLoader, adInjector, galleryHelper,
        idGenerator,
        interstitialAdMaxImpressions, interstitialAdFirstTimeDisplayIntervalInScrolls);

    this.articleItemsClickProvider = articleItemsClickProvider;
    adapter.setArticleItemsClickProvider(articleItemsClickProvider);
    addOnScrollListener(new ExpandingScrollListener());
    addOnScrollListener(new ArticleTrackerScrollListener(articleTracker));
    addOnScrollListener(new VideoScrollListener());
    addOnScrollListener(
        new ArticleViewItemsScrollStatusChangeListener(this, adapter, footerAd));
    // The animator also supplies the child drawing order callback, so animated items are drawn in
    // the order it chooses.
    ArticleItemAnimator articleItemAnimator =
        new ArticleItemAnimator(this, adapter, -1, galleryHelper);
    setItemAnimator(articleItemAnimator);
    setChildDrawingOrderCallback(articleItemAnimator.getChildDrawingOrderCallback());
  }

  public ArticleModel getArticle() {
    return adapter != null ? adapter.getArticle() : null;
  }

  public void closeGallery() {
    adapter.closeGallery();
  }

  public void cleanUp() {
    if (adapter != null) {
      adapter.releaseViewCacheExtensions();
    }
    // Detaching the adapter after releasing its cached views lets the list drop its child views
    // too.
    setAdapter(null);
  }

  /**
   * The article goes to the adapter before the adapter is attached, so the first layout already
   * uses it.
   */
  public void setArticle(ArticleModel article) {
    adapter.setArticle(article);
    setAdapter(adapter);
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    float  width= (float)getMeasuredWidth();
    // For example a measured width of 1000 with sidePadding 20 gives (1000 + 40) / 1000 = 1.04,
    // the scale at which the view spans its width plus both paddings.
    expandedScaleValue = (width+2*sidePadding)/width;
  }

  public void setNightMode(boolean enable) {
    adapter.setNightMode(enable);
    Drawable background = getBackground();
    // Only a GradientDrawable background is recoloured; any other background keeps its colour
    // while the adapter still switches mode.
    if (background instanceof GradientDrawable) {
      ((GradientDrawable) background).setColor(
          ContextCompat.getColor(getContext(),
              (enable) ? R.color.articles_background_night_mode : android.R.color.white));
    }
  }

  public void setSidePadding(int sidePadding) {
    this.sidePadding = sidePadding;
    /*screen-width + 2*xpadding/screen-width**/
    requestLayout();

  }

  /**
   * Scales both axes together around the view's pivot over 250 ms; cancelling clears the flag as
   * ending does, so a later zoom is not blocked.
   */
  public final void animateTo(float target) {
    animating = true;
    ViewCompat.animate(this)
        .scaleX(target)
        .scaleY(target)
        .setDuration(250)
        .setListener(new ViewPropertyAnimatorListenerAdapter() {

          @Override public void onAnimationEnd(View view) {
            animating = false;
          }

          @Override public void onAnimationStart(View view) {
          }

          @Override public void onAnimationCancel(View view) {
            animating = false;
          }
        })
        .start();
  }

  public void expand() {
    if (animating) {
      return;
    }
    animateTo(expandedScaleValue);
  }

  public void collapse() {
    if (animating) {
      return;
    }
    animateTo(1f);
  }

  public void setGalleryBarVisibilityListener(GalleryBarVisibilityListener listener) {
    adapter.setGalleryBarVisibilityListener(listener);
  }

  /**
   * Zooms in once the reader scrolls down past the first item and zooms back out when scrolling up
   * with the first item at the top, if the click provider allows zoom on scroll.
   */
  private class ExpandingScrollListener extends OnScrollListener {

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (!articleItemsClickProvider.shouldZoomOnScroll() || animating) {
        return;
      }
      // Any scale above 1 counts as expanded, so a half-finished zoom is also treated as expanded.
      boolean isOnExpandedState = getScaleX() > 1;
      boolean isFirstItemVisible = getFirstVisiblePosition() == 0;
      View firstChildView = getChildAt(0);
      // With no child on screen the offset is 0, which passes the under-10 test.
      int firstChildTopOffset = firstChildView != null ? firstChildView.getTop() : 0;
      boolean angedUp = dy < 0;
      boolean angedDown = dy > 0;
      // Collapse needs an upward scroll, the first item visible and its top less than 10 pixels
      // below the list top; expand needs a downward scroll with the first item off screen, so each
      // direction fires at most once per state.
      if (angedUp && isFirstItemVisible && firstChildTopOffset < 10 && isOnExpandedState) {
        /* - firstChildTopOffset is the distance between top of the View(recyclerview)  and the top of first
         * visible child( here header)*/
        collapse();
      } else if (angedDown && !isFirstItemVisible && !isOnExpandedState) {
        expand();
      }
    }
  }

  private class ArticleTrackerScrollListener extends OnScrollListener {
    public final ArticleTracker articleTracker;
    /**
     * Each flag makes its tracker event fire only once for the life of this listener, not once per
     * article.
     */
    public boolean scrollStartFired;
    public boolean scrollEndStartFired;

    public ArticleTrackerScrollListener(ArticleTracker articleTracker) {
      this.articleTracker = articleTracker;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      ArticleModel article;
      synchronized (this) {
        article = adapter.getArticle();
        if (article == null) {
          return;
        }
        // The start event fires on the first drag only; flings or programmatic scrolls that never
        // enter dragging do not trigger it.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !this.scrollStartFired) {
          articleTracker.onArticleStartedScrolling(article);
          this.scrollStartFired = true;
        }
        // The end check runs only when scrolling settles after a drag has been reported.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.scrollStartFired
            && !this.scrollEndStartFired) {
          boolean bottomReached = false;
          if (recyclerView.getChildCount() > 0) {
            int lastChildPosition =
                recyclerView.getChildAdapterPosition(
                    recyclerView.getChildAt(recyclerView.getChildCount() - 1));
            RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
            if (recyclerViewAdapter != null) {
              // The bottom counts as reached when the last attached child holds the adapter's last
              // position, for example position 24 of 25 items.
              bottomReached = lastChildPosition == recyclerViewAdapter.getItemCount() - 1;
            }
          }
          if (bottomReached) {
            articleTracker.onArticleEndedScrolling(article);
            this.scrollEndStartFired = true;
          }
        }
      }
    }
  }

  /**
   * Static, so it holds the view's adapter and layout manager through its own fields rather than
   * through the outer view.
   */
  private static class ArticleViewItemsScrollStatusChangeListener extends OnScrollListener {
    public LinearLayoutManager layoutManager;
    public ArticleContentRecyclerAdapter adapter;
    public FooterAd footerAd;

    public ArticleViewItemsScrollStatusChangeListener(ArticleContentView contentView,
        ArticleContentRecyclerAdapter adapter, FooterAd footerAd) {
      layoutManager = (LinearLayoutManager) contentView.getLayoutManager();
      this.adapter = adapter;
      this.footerAd = footerAd;
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      int firstPositon = layoutManager.findFirstVisibleItemPosition();
      int lastPosition = layoutManager.findLastVisibleItemPosition();
      // The footer ad is shown only while no inline ad lies in the visible range, so the two ads
      // are not on screen together.
      boolean adInlineAdIsVisible = adapter.doAnyInlineAdsBetweenThesePositions(firstPositon, lastPosition);
      if(footerAd != null){
        ((DfpFooterAd)footerAd).setViewVisibility(!adInlineAdIsVisible);
      }
    }

  }

  /**
   * Each removal path asks the adapter whether the gallery close bar should close, since removed
   * views may include the open gallery.
   */
  @Override public void removeViews(int start, int count) {
    super.removeViews(start, count);
    checkGalleryCloseBar();
  }

  @Override public void removeAllViewsInLayout() {
    super.removeAllViewsInLayout();
    checkGalleryCloseBar();
  }

  @Override public void removeViewAt(int position) {
    super.removeViewAt(position);
    checkGalleryCloseBar();
  }

  /**
   * Lets the adapter close the gallery bar if needed after views are removed.
   */
  public final void checkGalleryCloseBar() {
    if (getAdapter() instanceof ArticleContentRecyclerAdapter) {
      ((ArticleContentRecyclerAdapter) getAdapter()).closeGalleryIfNeed();
    }
  }

  /**
   * Shows the sticky video in its holder when scrolled into view, otherwise lets the video manager handle the scroll.
   */
  private class VideoScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      displayVideo(recyclerView);
    }


  }
  /**
   * Reads whether the video frame carries a Long item id.
   */
  @Override
  public void onClick(View v) {
    Context cx = rv.getContext().getApplicationContext();
    if (cx instanceof PostTvApplication) {
      boolean hasVideoTag =
          ((PostTvApplication) cx).getVideoManager().mVideoFrameLayout.getTag() instanceof Long;
    }
  }

  /**
   * The video frame's tag holds the item id of the list item that owns the video; when that item's
   * holder is attached and the player is sticky the video is drawn back into it, otherwise the
   * manager handles the scroll itself.
   */
  public final void displayVideo(RecyclerView recyclerView) {
    Context cx = recyclerView.getContext().getApplicationContext();
    if (cx instanceof PostTvApplication) {
      VideoManager manager = ((PostTvApplication) cx).getVideoManager();
      Object tag = manager.mVideoFrameLayout.getTag();
      if (tag instanceof Long) {
        RecyclerView.ViewHolder holder =
            recyclerView.findViewHolderForItemId((Long) tag);
        if (holder instanceof InlinePlayableMediaHolder) {
          InlinePlayableMediaHolder mediaHolder = (InlinePlayableMediaHolder) holder;
          // Needs the holder's image view, where the video is placed, and a sticky player;
          // otherwise nothing happens for this scroll.
          if (mediaHolder.mImageView != null && manager.mIsStickyPlayer) {
            mediaHolder.displayVideo(manager, holder.getItemId());
          }
        } else {
          // Reached when no holder for the tagged id is attached, for example after the video item
          // has scrolled off screen.
          manager.onScrolled(this);
        }
      }
    }
  }

  /**
   * Uses the item's hashCode as its stable id, so items with equal hash codes share an id.
   */
  public static class ArticleItemIdGenerator implements ItemIdGenerator {
    @Override public long getItemId(Object object) {
      return object.hashCode();
    }
  }
}
