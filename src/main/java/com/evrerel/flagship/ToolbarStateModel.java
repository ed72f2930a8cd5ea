/*
 * Binds a Toolbar to an AppCompatActivity as its support action bar and holds the wanted toolbar
 * state in public fields. applyToolbarStateModel copies that state onto the toolbar, the action
 * bar and an optional SearchView; the constructor, hideSearchView and setShowHomeUp call it, but
 * direct field writes need an explicit call. Search mode overrides title and logo, and a non-empty
 * title overrides the logo.
 */
package com.evrerel.flagship;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selrator.maincontroller.R;

public class ToolbarStateModel {

    public final Toolbar toolbar;
    /**
     * A value of 0 or less means no logo; every place that sets the logo checks logoRes > 0.
     */
    public        int       logoRes        = 0;
    public        int       navigationIcon = 0;
    public final AppCompatActivity activity;

    /**
     * Written only outside search mode: 1 when home-up is shown, 2 when not; it keeps its last
     * value while search is shown.
     */
    public          int buttonType;
    /**
     * Null until setSearchView; while null, search syncing and hideSearchView do nothing.
     */
    public          SearchView searchView;

    // Toolbar state
    public String title = null;
    public boolean showHomeUp = false;
    public boolean showSearchView = false;

    public ToolbarStateModel(final AppCompatActivity activity, int toolbarResId, int logoResId, int navigationIcon) {
        this.activity = activity;
        toolbar = (Toolbar) activity.findViewById(toolbarResId);
        this.logoRes = logoResId;
        this.navigationIcon = navigationIcon;
        showHomeUp = false;
        showSearchView = false;
        title = null;

        // Must precede applyToolbarStateModel, which reads getSupportActionBar and skips the
        // home-up setting when it is null.
        activity.setSupportActionBar(toolbar);
        if (logoRes > 0) {
            toolbar.setLogo(logoRes);
        } else {
            toolbar.setLogo(null);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override public void onClick(View v) {
                                                     activity.onBackPressed();
                                                 }
                                             }
                );
        applyToolbarStateModel(true);
        toolbar.setNavigationIcon(navigationIcon);
    }

    public final void applyToolbarStateModel(boolean animate) {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
            toolbar.setLogo(null);
        } else {
            toolbar.setTitle("");
            if (logoRes > 0) {
                toolbar.setLogo(logoRes);
            } else {
                toolbar.setLogo(null);
            }
        }

        // Synced only when animate is true; the query is emptied first, then iconified is set
        // opposite to showSearchView.
        if (searchView != null && animate) {
            if (!TextUtils.isEmpty(searchView.getQuery())) {
                searchView.setQuery("", false);
            }
            searchView.setIconified(!showSearchView);
        }

        // Clears the title and logo set above and forces the up arrow on, whatever showHomeUp
        // holds.
        if (showSearchView) {
            toolbar.setLogo(null);
            toolbar.setTitle("");
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            boolean showHome = showHomeUp;
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(showHome);
            }
            if (!this.showHomeUp) {
                toolbar.setNavigationIcon(navigationIcon);
                toolbar.setNavigationContentDescription(R.string.mc_title_sections_menu);
            }
            buttonType = !showHome ? 2 : 1;
        }
    }

    public void hideSearchView() {
        if (searchView == null) {
            return;
        }

        // Only an expanded view changes state; focus is cleared and the keyboard hidden either
        // way.
        if (!searchView.isIconified()) {
            showSearchView = false;
            applyToolbarStateModel(true);
        }
        searchView.clearFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Does not reapply state; the view is synced on the next applyToolbarStateModel(true).
     */
    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public void setShowHomeUp(boolean showHomeUp) {
        this.showHomeUp = showHomeUp;
        applyToolbarStateModel(true);
    }
}
