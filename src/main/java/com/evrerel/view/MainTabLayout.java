package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.Collection;

/**
 * The main screen's section tabs: one tab for each section name.
 */
public class MainTabLayout extends TabLayout {

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all tabs by one tab for each name, in the collection's order.
     */
    public void setTabs(Collection<String> tabs) {
        removeAllTabs();
        for (String name : tabs) {
            addTab(newTab().setText(name));
        }
    }
}
