/*
 * Lays out section-front cells at absolute rectangles taken from the adapter's CellInfo list, and
 * scrolls them by one vertical offset, scrollY. onLayoutChildren and scrollVerticallyBy both clamp
 * scrollY to the content range and then call fill, which attaches views only for cells overlapping
 * the visible window. A saved cell id, set by onRestoreInstanceState or directly through
 * savedState, becomes a scroll offset at the next layout and is then cleared.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Places each cell of a section front at the position its CellInfo gives, and scrolls them
 * vertically. A stub of bottomStubHeight is left below the last cell.
 */
public class SectionLayoutManager extends RecyclerView.LayoutManager {

    private final RecyclerView recyclerView;
    private final int bottomStubHeight;
    /**
     * Pixel offset of the viewport top inside the content, kept between 0 and contentHeight()
     * minus the view height.
     */
    private int scrollY;
    /**
     * Applied at the next layout: scrolls the saved cell back to the top.
     */
    public SavedState savedState;

    public SectionLayoutManager(RecyclerView recyclerView, int bottomStubHeight) {
        this.recyclerView = recyclerView;
        this.bottomStubHeight = bottomStubHeight;
    }

    /**
     * Reads the cell geometry from the adapter on every call; with any other adapter, or none, the
     * list is empty and nothing is laid out.
     */
    private List<SectionLayoutView.CellInfo> cells() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof SectionLayoutView.Adapter ? ((SectionLayoutView.Adapter) adapter).getAllItems() : new ArrayList<SectionLayoutView.CellInfo>();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Content ends at the lowest cell bottom plus the stub; for example, cells ending at 2000 with
     * a stub of 100 give 2100.
     */
    private int contentHeight() {
        int bottom = 0;
        for (SectionLayoutView.CellInfo cell : cells()) {
            bottom = Math.max(bottom, cell.bottom);
        }
        return bottom + bottomStubHeight;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (savedState != null) {
            for (SectionLayoutView.CellInfo cell : cells()) {
                // If no cell has the saved id, scrollY keeps its old value; the state is dropped
                // either way, so it applies only once.
                if (cell.id.equals(savedState.id)) {
                    scrollY = cell.top;
                    break;
                }
            }
            savedState = null;
        }
        // Clamp example: content 2100 and height 800 allow at most 1300; content shorter than the
        // view makes the upper bound negative, and the outer max pins scrollY to 0.
        scrollY = Math.max(0, Math.min(scrollY, contentHeight() - getHeight()));
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first, so views still needed come back from it below
        // and the rest are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        List<SectionLayoutView.CellInfo> cells = cells();
        int count = Math.min(cells.size(), getItemCount());
        for (int i = 0; i < count; i++) {
            SectionLayoutView.CellInfo cell = cells.get(i);
            // Keeps cells that touch the window from scrollY to scrollY plus the height, with
            // edges included; all other cells get no view.
            if (cell.bottom < scrollY || cell.top > scrollY + getHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cell.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cell.getHeight(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, cell.left, cell.top - scrollY, cell.right, cell.bottom - scrollY);
        }
        // The scrap list is copied because removeAndRecycleView changes it during the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newScrollY = Math.max(0, Math.min(scrollY + dy, contentHeight() - getHeight()));
        // The distance actually moved is smaller than dy at either end, which lets RecyclerView
        // see that the content reached its edge.
        int scrolled = newScrollY - scrollY;
        scrollY = newScrollY;
        fill(recycler);
        return scrolled;
    }

    @Override
    public void scrollToPosition(int position) {
        List<SectionLayoutView.CellInfo> cells = cells();
        if (position >= 0 && position < cells.size()) {
            // Puts the cell's top at the viewport top; the clamp in onLayoutChildren applies at
            // the requested layout, and out-of-range positions are ignored.
            scrollY = cells.get(position).top;
            requestLayout();
        }
    }

    /**
     * The state that brings back the cell now at the top.
     */
    public SavedState createSavedState() {
        // Picks the first cell in adapter order whose bottom lies below scrollY; returns null when
        // no cell does, including when there are no cells.
        for (SectionLayoutView.CellInfo cell : cells()) {
            if (cell.bottom > scrollY) {
                return new SavedState(cell.id);
            }
        }
        return null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return createSavedState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            savedState = (SavedState) state;
        }
    }

    public static class SavedState implements Parcelable {
        public final String id;

        public SavedState(String id) {
            this.id = id;
        }

        protected SavedState(Parcel in) {
            id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
