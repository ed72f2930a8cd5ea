package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller whose horizontal scrolls end with the target child centered in the RecyclerView.
 * Vertical snapping keeps the parent's preference.
 */
public abstract class CenterSmoothScroller extends LinearSmoothScroller {
    // custom snap preference that centers the child inside the parent
    private static final int SNAP_TO_CENTER = 2;

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getHorizontalSnapPreference() {
        // The value 2 does not clash with SNAP_TO_START (-1), SNAP_TO_ANY (0) or SNAP_TO_END (1),
        // so the switch can tell them apart.
        return SNAP_TO_CENTER;
    }

    /**
     * <p>Calculates the distance required to move the child depending on the
     * <code>snapPreference</code>. With <code>SNAP_TO_CENTER</code> the child's center is
     * moved onto the center of the parent box.</p>
     *
     * @param viewStart      The top or left of the child being considered
     * @param viewEnd        The bottom or right of the child being considered
     * @param boxStart       The top or left of the parent box (RecyclerView's drawable area)
     * @param boxEnd         The bottom or right of the parent box (RecyclerView's drawable area)
     * @param snapPreference One of {@link #SNAP_TO_START}, {@link #SNAP_TO_END},
     *                       {@link #SNAP_TO_ANY} or <code>SNAP_TO_CENTER</code>.
     * @return The pixels to scroll.
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                int boxEnd, int snapPreference) {
        int dt;
        switch (snapPreference) {
            case SNAP_TO_CENTER:
                // Moves the child's center onto the box center, with integer division truncating
                // toward zero. Box 0..1080 and view 1200..2000 give (1080 - 3200) / 2 = -1060,
                // moving the view center from 1600 to 540.
                dt = (boxStart + boxEnd - (viewStart + viewEnd)) / 2;
                break;
            case SNAP_TO_START:
                dt = boxStart - viewStart;
                break;
            case SNAP_TO_END:
                dt = boxEnd - viewEnd;
                break;
            case SNAP_TO_ANY:
                // minimal move that brings the child inside the parent, or none if it already is
                dt = boxStart - viewStart;
                // A child already past the start gets a positive dt here and keeps it. Otherwise
                // it moves back from the end only if it overflows there.
                if (dt <= 0) {
                    dt = boxEnd - viewEnd;
                    if (dt >= 0) {
                        dt = 0;
                    }
                }
                break;
            default:
                // Any preference other than the four handled ones is rejected rather than
                // scrolled.
                throw new IllegalArgumentException("snap preference should be one of the"
                        + " constants defined in SmoothScroller, starting with SNAP_");
        }
        return dt;
    }
}
