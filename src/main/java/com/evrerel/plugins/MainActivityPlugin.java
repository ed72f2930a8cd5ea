/*
 * Gives ActivityPlugin subclasses a set of main-activity callbacks with defaults: two yes/no
 * queries, tab-selection events from the bottom and top bars, setup of the app bar's tabs, and
 * requests to open sections, articles, web pages and notifications. A subclass overrides only the
 * ones it uses.
 */
package com.evrerel.plugins;

import com.google.android.material.tabs.TabLayout;
import com.selrator.NavigationPanelView;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.view.AppBarLayoutWithTabs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A part of the main activity: besides the activity hooks it hears of tab selections and of what the
 * main activity opens. Every hook does nothing unless overridden.
 */
public abstract class MainActivityPlugin extends ActivityPlugin {

    /**
     * Answers false unless a subclass overrides it; isNotificationSettingsOnTop below does the
     * same.
     */
    public boolean hasAlertTopics() {
        return false;
    }

    public boolean isNotificationSettingsOnTop() {
        return false;
    }

    public void onBottomBarTabSelected(NavigationPanelView.Tab tab) {}

    public void onTopBarTabSelected(TabLayout.Tab tab) {}

    public void setInitialTab(AppBarLayoutWithTabs appBar) {}

    public void updateSubsections(Collection<String> sectionNames, AppBarLayoutWithTabs appBar) {}

    public void openSection(String sectionPath, String sectionName) {}

    public void openCustomSection(com.selrator.config.Section section) {}

    /**
     * Receives the article's link and type, its section's name and type, a page-builder response,
     * a title and a code; the default ignores them all.
     */
    public void openArticle(String bundleURL, LinkType bundleType, String sectionName, LinkType sectionType,
                            PageBuilderAPIResponse pageBuilderAPIResponse, String title, String articleCode) {}

    public void openArticles(String title, ArrayList<String> bundleUrls, int index) {}

    public void openWeb(String url) {}

    public void openNotification(String bundleURL, String type, String pubDate) {}
}
