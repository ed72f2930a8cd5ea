/*
 * Lays out article pages side by side in a horizontal strip, measuring each page to the full
 * RecyclerView size less its margins and decorations, and snaps to a page when a drag ends. A
 * layout pass takes an anchor: the page nearest the horizontal center, or a pending jump target.
 * It then places up to two pages before the anchor and up to three from it onward. Scrolling
 * reuses the same fill methods to add neighbours when an edge would come into view, and clamps at
 * the first and last item. The shared mAnchorViewInfo snapshot, viewCache and the sign of the last
 * applied scroll link layout, scrolling and the snap scroller.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.recycler.holders.ArticleViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.CurtainViewHolder;

/**
 * Children stay in ascending adapter-position order because fillLeft inserts at index 0 and
 * fillRight appends; scrolling relies on this when it treats getChildAt(0) and the last child as
 * the strip's edges.
 */
public class ArticleLayoutManager extends RecyclerView.LayoutManager implements ArticlesRecyclerView.SwipeableLayoutManager {

    /**
     * Snapshot of an anchor page's adapter position and decorated left edge, used as the reference
     * point from which fillLeft and fillRight place neighbouring pages.
     */
    static class ViewInfo {
        public int pos;
        public int left;

        public void update(View anchorView, RecyclerView.LayoutManager lm) {
            pos = lm.getPosition(anchorView);
            left = lm.getDecoratedLeft(anchorView);
            lm.getDecoratedRight(anchorView);
            lm.getDecoratedTop(anchorView);
            lm.getDecoratedBottom(anchorView);
        }
    }

    /**
     * Page last passed to onPageChanged; onLayoutChildren compares it with the centered page to
     * decide whether a pending jump applies.
     */
    public int mAnchorPos;
    public RecyclerView recyclerView;
    /**
     * Detached views keyed by adapter position, which the fill methods reattach instead of
     * creating a view for that position.
     */
    public SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Target position stored by setCurrentItem when it is not attached; -1 means no jump is
     * pending, and onLayoutChildren resets it after every pass.
     */
    public int mAnchorPosHolder = -1;
    public int mPreviousState;
    /**
     * Sign of the last applied scroll (-1, 0 or 1), used as the direction vector of the snap
     * scroller in onScrollStateChanged.
     */
    public int mCurrentScroll;
    /**
     * Single shared instance, rewritten by both onLayoutChildren and scrollHorizontallyBy; its pos
     * is later compared with the centered page to decide whether to relayout.
     */
    public ViewInfo mAnchorViewInfo = new ViewInfo();
    public Context mContext;
    public boolean blockedHorizontalScroll;
    public boolean shouldBlockScroll;

    public ArticleLayoutManager(Context context) {
        mCurrentScroll = 0;
        mPreviousState = 0;
        mContext = context;

    }

    @Override
    public boolean canScrollHorizontally() {
        // Either flag alone stops horizontal scrolling.
        return !shouldBlockScroll && !blockedHorizontalScroll;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Kept because the fill methods, getCurrentArticleState, onPageChanged and the swipe
        // handlers all need it to look up view holders or post scrolls.
        recyclerView = view;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Removes every child so no view from the old adapter stays attached into the next layout
        // pass.
        removeAllViews();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        onDetachedFromWindow(view);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        ViewInfo vi = null;
        View anchorView;
        // The centered page becomes the anchor unless a jump is pending and the centered page
        // still equals mAnchorPos. With no children the anchor stays null and filling starts from
        // mAnchorPosHolder at left 0; on a first layout that is -1, so fillLeft adds nothing and
        // fillRight places positions 0 and 1 from left 0.
        if (mAnchorPosHolder < 0 || getCurrentPosition() != mAnchorPos) {
            anchorView = getAnchorView();
            if (anchorView != null) {
                vi = mAnchorViewInfo;
                vi.update(anchorView, this);
            }
        }

        // All current children go to the scrap, so getViewForPosition in the fill methods can hand
        // them back for the new window.
        detachAndScrapAttachedViews(recycler);

        viewCache.clear();

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            int pos = getPosition(view);
            viewCache.put(pos, view);
            detachViewAt(i);
        }

        fillLeft(vi, recycler);
        fillRight(vi, recycler);


        // Cached views not reattached by either fill are returned to the recycler.
        for (int i = 0; i < viewCache.size(); i++) {
            recycler.recycleView(viewCache.valueAt(i));
        }

        mAnchorPosHolder = -1;
    }

    /**
     * Places at most the two positions before the anchor, right to left, each ending where the
     * previous one began. Example with anchor 5 at left -300 and width 1000: position 4 gets
     * [-1300,-300] and position 3 gets [-2300,-1300].
     */
    public final void fillLeft(ViewInfo vi, RecyclerView.Recycler recycler) {
        int start;
        int startRight;

        if (vi != null) {
            start = vi.pos;
            startRight = vi.left;
        } else {
            start = mAnchorPosHolder;
            startRight = 0;
        }

        // Counts pages that end fully left of the screen; the loop also stops after reaching that
        // many.
        int vc = 2;

        int startViewPos = Math.max(0, start - 2);

        View view;
        int nextLeft = startRight;

        int h = getHeight();
        int w = getWidth();
        int ws = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int hs = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        // The upper bound is clamped to the last item, and with start 0 or below the range is
        // empty.
        for (int i = Math.min(start - 1, getItemCount() - 1); i >= startViewPos && vc > 0; i--) {
            view = viewCache.get(i);
            if (view == null) {
                view = recycler.getViewForPosition(i);
                // Index 0 keeps the earlier position before every child already attached.
                addView(view, 0);
                measureChildWithDecorationsAndMargin(view, ws, hs);
                h = getDecoratedMeasuredHeight(view);

                int left = nextLeft - getDecoratedMeasuredWidth(view);
                layoutDecorated(view, left, 0, nextLeft, h);

                if (getDecoratedLeft(view) + getDecoratedMeasuredWidth(view) <= 0) {
                    vc--;
                }
            } else {
                // A cached view keeps the bounds it already had and is neither measured nor laid
                // out again.
                attachView(view, 0);
                viewCache.remove(i);
            }
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            if (vh instanceof ArticleViewHolder) {
                ((ArticleViewHolder) vh).pos = i;
            }

            // Equals the decorated left just assigned, so the next earlier page ends exactly
            // there.
            nextLeft = getDecoratedRight(view) - getDecoratedMeasuredWidth(view);

        }
    }

    /**
     * Places the anchor position and up to two after it, left to right from the anchor's left
     * edge. Example with anchor 5 at left -300 and width 1000: 5 gets [-300,700], 6 gets
     * [700,1700] and 7 gets [1700,2700].
     */
    public final void fillRight(ViewInfo vi, RecyclerView.Recycler recycler) {
        int start;
        int startLeft;

        if (vi != null) {
            start = vi.pos;
            startLeft = vi.left;
        } else {
            start = mAnchorPosHolder;
            startLeft = 0;
        }

        // the end position is taken from the unclamped start
        int endPos = start + 2;

        // With a start of -1 the range becomes 0 to 1, because endPos was computed before this
        // clamp.
        if (start < 0)
            start = 0;

        int vc = 2;

        int w = getWidth();
        int h = getHeight();
        int ws = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int hs = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        // With an empty adapter endPos is -1 and the loop adds nothing.
        endPos = Math.min(endPos, getItemCount() - 1);

        View view;
        int nextLeft = startLeft;

        for (int i = start; i <= endPos && vc > 0; i++) {
            view = viewCache.get(i);

            if (view == null) {
                view = recycler.getViewForPosition(i);
                addView(view);

                measureChildWithDecorationsAndMargin(view, ws, hs);
                h = getDecoratedMeasuredHeight(view);

                layoutDecorated(view, nextLeft, 0, nextLeft + getDecoratedMeasuredWidth(view), h);

                // Only pages starting at or beyond the right edge count toward stopping early.
                if (getDecoratedLeft(view) >= w) {
                    vc--;
                }

            } else {
                attachView(view);
                viewCache.remove(i);
            }

            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            if (vh instanceof ArticleViewHolder) {
                ((ArticleViewHolder) vh).pos = i;
            }

            nextLeft = getDecoratedLeft(view) + getDecoratedMeasuredWidth(view);
        }
    }


    /**
     * Returns the distance actually scrolled. Off-screen children are not removed here; they stay
     * attached until a later layout pass rebuilds the window.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        int childCount = getChildCount();

        if (childCount == 0)
            dx = 0;
        else {
            View leftView = getChildAt(0);
            View rightView = getChildAt(childCount - 1);
            // Despite its name, this is the right edge of the last child, so visibleDelta spans
            // the whole attached strip.
            int leftOfLastView = getDecoratedLeft(rightView) + getDecoratedMeasuredWidth(rightView);

            int leftOfFirstView = getDecoratedLeft(leftView);
            int visibleDelta = leftOfLastView - leftOfFirstView;
            if (visibleDelta <= getWidth()) {
                dx = 0; // no scrolling while the total item size does not exceed the screen
            } else {
                if (dx < 0) {
                    leftView = getChildAt(0);
                    // When scrolling back, the edge is short if the first child's left is above
                    // dx. Example: left -100 and dx -250 gives newDx -100. At position 0, dx
                    // becomes -100 so the first page stops at left 0; otherwise the two earlier
                    // pages are added and the full dx applies.
                    int newDx = Math.max(getDecoratedLeft(leftView), dx);
                    if (newDx <= dx) {
                        dx = newDx;
                    } else if (getPosition(leftView) > 0) {
                        ViewInfo vi = mAnchorViewInfo;
                        vi.update(leftView, this);
                        fillLeft(vi, recycler);
                    } else {
                        dx = newDx;
                    }

                } else if (dx > 0) {

                    rightView = getChildAt(childCount - 1);
                    // Example with width 1000, last right edge 1200 and dx 300: newDx is 200. On
                    // the last item, dx becomes 200 so the last page's right edge lands on 1000;
                    // otherwise more pages are added and the full 300 applies.
                    int newDx = Math.min(getRight(rightView) - getWidth(), dx);
                    if (newDx >= dx) {
                        dx = newDx;
                    } else if (getPosition(rightView) < getItemCount() - 1) {
                        // The last child is detached into the otherwise empty cache so that
                        // fillRight, which begins at that same position, reattaches it instead of
                        // creating a second view for it.
                        viewCache.clear();
                        viewCache.put(getPosition(rightView), rightView);
                        detachViewAt(childCount - 1);
                        ViewInfo vi = mAnchorViewInfo;
                        vi.update(rightView, this);
                        fillRight(vi, recycler);
                    } else {
                        dx = newDx;
                    }

                } else {
                    dx = 0;
                }
            }

        }

        // A positive dx moves every child left by that amount.
        offsetChildrenHorizontal(-dx);
        if (dx > 0)
            mCurrentScroll = 1;
        else if (dx < 0)
            mCurrentScroll = -1;
        else
            mCurrentScroll = 0;
        return dx;
    }

    /**
     * Right edge as the fill methods place it: decorated left plus decorated measured width.
     */
    public final int getRight(View view) {
        return getDecoratedLeft(view) + getDecoratedMeasuredWidth(view);
    }


    /**
     * Returns the lowest-position child whose raw bounds overlap the RecyclerView's area even
     * partly, or null when no child does.
     */
    public View findFirstVisibleView() {
        View anchorView = null;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            Rect vr = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if (vr.intersect(0, 0, getWidth(), getHeight())) {
                anchorView = view;
                break;
            }
        }

        return anchorView;
    }

    public int getCurrentPosition() {
        int position = -1;

        View view = getAnchorView();
        if (view != null) {
            position = getPosition(view);
        }

        return position;
    }

    /**
     * Picks the child whose center is nearest the horizontal middle, with earlier children winning
     * ties. Example with width 1000 (middle 500): children at [-300,700] and [700,1700] have
     * deltas -300 and 700, so the first is chosen. A child whose center is a full width or more
     * from the middle is never chosen.
     */
    public final View getAnchorView() {
        int middle = getWidth() / 2;
        int minDiff = getWidth();
        View anchorView = null;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int left = getDecoratedLeft(view);

            int center = (left + getRight(view)) / 2;
            int delta = center - middle;

            if (Math.abs(delta) < Math.abs(minDiff)) {
                minDiff = delta;
                anchorView = view;
            }
        }
        return anchorView;
    }

    /**
     * When the centered page is an ArticleViewHolder, reports its adapter position plus the inner
     * list's first visible item and how far that item is scrolled past the top; otherwise returns
     * a default ArticleState.
     */
    public ArticleState getCurrentArticleState() {
        int currentPos = getCurrentPosition();
        View view = findViewByPosition(currentPos);
        if (view != null) {
            RecyclerView.ViewHolder vh;
            int firstItemPosition = 0;
            int yoff = 0;
            vh = recyclerView.getChildViewHolder(view);

            if (vh instanceof ArticleViewHolder) {
                ArticleViewHolder ah = (ArticleViewHolder) vh;
                View firstItem;

                if (ah.textLayout.getChildCount() > 0) {
                    firstItem = ah.textLayout.getChildAt(0);
                    // Negated so that an item whose top sits at -120 reports an offset of 120.
                    yoff = -ah.textLayout.getLayoutManager().getDecoratedTop(firstItem);
                    vh = ah.textLayout.getChildViewHolder(firstItem);
                    firstItemPosition = vh.getAdapterPosition();
                }

                return new ArticleState(ah.getAdapterPosition(), firstItemPosition, yoff);
            }
        }

        return new ArticleState();
    }

    /**
     * Records the new page and, for every other attached page, collapses an article's text list or
     * stops a running curtain shine animation.
     */
    public void onPageChanged(int newPos) {
        if (newPos == mAnchorPos) {
            return;
        }

        mAnchorPos = newPos;

        // collapse other views
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && getPosition(view) != newPos) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                if (vh instanceof ArticleViewHolder) {
                    ArticleViewHolder avh = (ArticleViewHolder) vh;
                    avh.textLayout.collapse();
                } else if (vh instanceof CurtainViewHolder) {
                    CurtainViewHolder cvh = (CurtainViewHolder) vh;
                    if (cvh.animationRunning) {
                        cvh.shineView.clearAnimation();
                        cvh.animationRunning = false;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        int childCount = getChildCount();

        if (childCount == 0) {
            return;
        }

        // The early return above leaves mPreviousState unchanged when there are no children.
        int lastState = mPreviousState;
        mPreviousState = state;

        // Runs on any transition out of dragging, so the snap starts as soon as the finger lifts.
        if (lastState == RecyclerView.SCROLL_STATE_DRAGGING) {

            // The vector is the sign of the last applied scroll, whatever the target turns out to
            // be.
            final PointF scroll = new PointF(mCurrentScroll, 0);

            RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(mContext) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return scroll;
                }
            };

            View anchorView = findFirstVisibleView();
            if (anchorView == null) {
                return;
            }

            int currentPosition = getPosition(anchorView);
            if (currentPosition < 0) {
                requestLayout();
                return;
            }

            // Fraction of the first visible page scrolled off the left. Example: left -600 and
            // width 1000 give 0.6, so the snap targets the next page (clamped to the last item);
            // 0.4 would return to the same page.
            float shift = (float) -anchorView.getLeft() / anchorView.getWidth();

            if (shift > 0.5f) {
                scroller.setTargetPosition(Math.min(currentPosition + 1, getItemCount() - 1));
            } else {
                scroller.setTargetPosition(currentPosition);
            }

            startSmoothScroll(scroller);
        }

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (mAnchorViewInfo.pos != getCurrentPosition()) {
                requestLayout(); // relayout once scrolling has settled on another page
            }
        }
    }

    /**
     * Targets the first visible page itself, posted to the next animation frame.
     */
    @Override
    public void onSwipeRight() {
        View anchorView = findFirstVisibleView();
        if (anchorView == null) {
            return;
        }

        int pos = getPosition(anchorView);
        ViewCompat.postOnAnimation(recyclerView, new ScrollRunnable(pos));
    }

    /**
     * Targets the page after the first visible one; ScrollRunnable clamps it to the last item.
     */
    @Override
    public void onSwipeLeft() {
        View anchorView = findFirstVisibleView();
        if (anchorView == null) {
            return;
        }

        int pos = getPosition(anchorView);
        ViewCompat.postOnAnimation(recyclerView, new ScrollRunnable(pos + 1));
    }

    /**
     * Shrinks both specs by margins plus decoration insets before measuring. Example: an exact
     * width of 1000 with 16 margins on each side and no decoration becomes an exact 968.
     */
    public final void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
        Rect decorRect = new Rect();
        calculateItemDecorationsForChild(child, decorRect);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        widthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorRect.left,
                lp.rightMargin + decorRect.right);
        heightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + decorRect.top,
                lp.bottomMargin + decorRect.bottom);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Specs in UNSPECIFIED mode, or with no insets, are returned unchanged.
     */
    public final int updateSpecWithExtra(int spec, int startInset, int endInset) {
        if (startInset == 0 && endInset == 0) {
            return spec;
        }
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
        }
        return spec;
    }

    /**
     * The direction vector is -1 when the target lies before the first attached child and +1
     * otherwise; it is null when no child is attached.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                ArticleLayoutManager llm = ArticleLayoutManager.this;

                if (llm.getChildCount() == 0) {
                    return null;
                } else {
                    final int firstChildPos = llm.getPosition(llm.getChildAt(0));
                    final int direction = targetPosition < firstChildPos ? -1 : 1;

                    return new PointF(direction, 0);
                }
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Match-parent on both axes, so the EXACTLY full-size specs from the fill methods govern
        // each page's size.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * An attached target is reached by a smooth scroll. Otherwise the target is stored and a
     * layout is requested; onLayoutChildren honours it only if the centered page still equals
     * mAnchorPos or there are no children, and then places the target at left 0.
     */
    public void setCurrentItem(int position) {

        boolean found = false;
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            int cp = getPosition(child);
            if (cp == position) {
                found = true;
                break;
            }
        }

        if (found) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            mAnchorPosHolder = position;
            requestLayout();
        }
    }

    public void setBlockHorizontalScroll(boolean block) {
        blockedHorizontalScroll = block;
    }

    /**
     * Deferred scroll target; run clamps it to the last item before calling smoothScrollToPosition
     * on the RecyclerView.
     */
    private class ScrollRunnable implements Runnable {
        public final int pos;

        public ScrollRunnable(int pos) {
            super();
            this.pos = pos;
        }

        @Override
        public void run() {
            int scrollTo = Math.min(pos, getItemCount() - 1);
            recyclerView.smoothScrollToPosition(scrollTo);
        }
    }


}
