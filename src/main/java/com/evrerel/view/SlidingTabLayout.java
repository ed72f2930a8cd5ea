/*
 * Keeps one TextView per adapter page in a horizontal strip and ties it to one ViewPager at a
 * time. A tap calls setCurrentItem on the stored pager; the pager's page-change callback then runs
 * selectTab, which marks that title selected and scrolls it toward the middle. Titles are built
 * only in setViewPager, so a change to the adapter's pages shows only after it is called again.
 */
package com.evrerel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of page titles for a ViewPager: a tap on a title turns to its page, and the
 * current page's title is shown selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one title for each page of the pager's adapter; null removes all titles.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager first so that pager no longer moves this strip's
        // selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Clearing before the null check means a null pager or a pager without an adapter leaves
        // the strip empty.
        strip.removeAllViews();
        viewPager = pager;
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // The selected state is listed first because a ColorStateList takes the first matching
        // entry; the empty state set matches every other state.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{
                ContextCompat.getColor(getContext(), R.color.sliding_tab_selected),
                ContextCompat.getColor(getContext(), R.color.sliding_tab_text)});
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(colors);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Added only after the titles exist, so selectTab has children to mark.
        pager.addOnPageChangeListener(pageChangeListener);
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                // Scrolls so the tab sits centred: in a 400-pixel-wide view, a 100-pixel tab at
                // left 500 scrolls to 500 - 150 = 350.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
