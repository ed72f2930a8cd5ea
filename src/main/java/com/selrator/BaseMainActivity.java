/*
 * Runs the app's main screen. It keeps one content container whose fragment is swapped between
 * section fronts, single section fronts, saved articles, alerts, search and the sections menu,
 * with a bottom navigation panel and a top tab bar of section names around it. The section list
 * arrives once from the page manager into topSections. Tab taps then go through onTabSelected and
 * showFragment, which rebuild the tab names and replace the content. Each fragment placed in the
 * container is pushed into fragmentSubject, and while the activity is resumed onFragment uses it
 * to sync tabs, title, keyboard and footer ad. Registered MainActivityPlugin instances are told
 * about most navigation events after the activity has handled them.
 */
package com.selrator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cytelio.BGAppController;
import com.google.android.material.tabs.TabLayout;
import com.main.paywall.PaywallHelper;
import com.selrator.ads.DfpFooterAd;
import com.selrator.config.AppConfig;
import com.selrator.config.SiteServiceConfig;
import com.selrator.content.ContentManager;
import com.selrator.maincontroller.R;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.selrator.mainmenu.SectionsMenuFragment;
import com.selrator.mainmenu.SectionsMenuManager;
import com.selrator.mainmenu.SectionsMenuManagerProvider;
import com.selrator.notifications.AlertSettingsFragment;
import com.selrator.notifications.AlertTopicsFragment;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.flagship.ToolbarStateModel;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleManagerProvider;
import com.evrerel.flagship.features.articles.mypost.SavedArticlesFragment;
import com.evrerel.flagship.features.nightmode.NightModeManager;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.features.notification.AlertManager;
import com.evrerel.flagship.features.notification.AlertManagerProvider;
import com.evrerel.flagship.features.notification.AlertsActivity;
import com.evrerel.flagship.features.notification.AlertsSettings;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewFactoryProvider;
import com.evrerel.flagship.features.pagebuilder.AudioView;
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker;
import com.evrerel.flagship.features.pagebuilder.popup.SharedPrefPopupTracker;
import com.evrerel.flagship.features.pagebuilder.scoreboards.misc.ScoreboardActivity;
import com.evrerel.flagship.features.search.SearchFragment;
import com.evrerel.flagship.features.search.SearchManager;
import com.evrerel.flagship.features.search.SearchManagerProvider;
import com.evrerel.flagship.features.sections.BaseSectionFragment;
import com.evrerel.flagship.features.sections.FooterAd;
import com.evrerel.flagship.features.sections.FooterAdProvider;
import com.evrerel.flagship.features.sections.OnSectionChangedListener;
import com.evrerel.flagship.features.sections.PageManager;
import com.evrerel.flagship.features.sections.PreferenceProvider;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.SectionFrontsFragment;
import com.evrerel.flagship.features.sections.SectionsFragment;
import com.evrerel.flagship.features.sections.SectionsPagerView;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Region;
import com.evrerel.flagship.features.sections.model.RegionsContainer;
import com.evrerel.flagship.features.sections.model.ScoreboardFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.features.sections.model.SportsGame;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;
import com.evrerel.flagship.features.sections.tracking.SectionsTrackerProvider;
import com.evrerel.plugins.ActivityHook;
import com.evrerel.plugins.CompositeActivity;
import com.evrerel.plugins.MainActivityPlugin;
import com.evrerel.view.AppBarLayoutWithTabs;
import com.evrerel.view.MainTabLayout;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Subclasses must supply getSectionsScrollOnTrackEventListener and can override the hooks that
 * return defaults here: getSectionsAdKey, getSectionMenuFragment, getAlertsSettingsFragment,
 * getAlertTopicsFragment, openNativeCustomSection, getPageManagerObs and isSectionMenuFragment.
 */
public abstract class BaseMainActivity extends CompositeActivity implements SectionActivity, PopupTracker, ImageLoaderProvider, ArticleManagerProvider, SectionsActivity, SectionsTrackerProvider, AdViewFactoryProvider, AlertsActivity, AlertManagerProvider, SearchManagerProvider, PreferenceProvider, OnSectionChangedListener, TabLayout.OnTabSelectedListener, SectionsMenuManagerProvider, NightModeProvider, FooterAdProvider {

    /**
     * Uses the runtime class, so log lines carry the concrete subclass name rather than this base
     * class.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Holds the fragment last placed in the content container. As a BehaviorSubject it keeps the
     * latest value, so the subscriber added in onResume receives it immediately. It starts with no
     * value.
     */
    public final BehaviorSubject<Fragment> fragmentSubject = BehaviorSubject.create();
    /**
     * Registered with the fragment manager in onCreate. unwindBackStack and openSection save its
     * flag and restore it around their back-stack pops.
     */
    public final FragmentsBackStackListener backStackChangeListener = new FragmentsBackStackListener();
    public View content;
    public BGAppController controller;
    public NavigationPanelView navPanel;
    public ViewGroup footerContainer;
    public AppBarLayoutWithTabs appBar;
    /**
     * activeSection is the section whose front is on screen. parentSection is the top section
     * whose children fill the tab bar; it is null when the opened section matches neither a top
     * section nor one of their children.
     */
    public Section activeSection;
    public Section parentSection;
    /**
     * topSections is the list delivered once by the page manager. sections is the list that tab
     * positions currently index into: topSections at top level, the parent's children below it, or
     * empty for a section only the menu lists. Both stay null until pages arrive.
     */
    public List<Section> topSections;
    public List<Section> sections;
    public NightModeManager nightModeManager;
    public FooterAd footerAd;
    public ToolbarStateModel toolbarStateModel;
    public MenuItem search;
    public MenuItem settingsActionItem;
    public TextView titleTextView;
    public View titleImageView;
    /**
     * Drawable ids, titles, tint and style ids for the bottom tabs. initTabStyles fills them from
     * the theme and setupTabs reads them, so the two must run in that order.
     */
    public int navIconLatest;
    public int navIconAlert;
    public int navIconSaved;
    public int navIconEPaper;
    public String navTitleLatest;
    public String navTitleAlert;
    public String navTitleSaved;
    public String navTitleEPaper;
    public int navIconDefaultTintColor;
    public int navIconActiveTintColor;
    public int navTextStyle;

    /**
     * Returns true only for ARTICLE, BLOG and VIDEO; a null type gives false. findUrls uses it to
     * keep just those links for article paging.
     */
    public static boolean isValidArticlesListType(LinkType type) {
        return LinkType.ARTICLE == type || LinkType.BLOG == type || LinkType.VIDEO == type;
    }

    /**
     * Created in onCreate. isPopupShown and setPopupShown delegate to it, so they need onCreate to
     * have run first.
     */
    public PopupTracker popupTracker;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean isPhone() {
        return true;
    }

    @Override
    public void onTitleChanged(Object pager, String bundlePath, String bundleName, String title, String adSectionKey) {
        // Every title change is tracked. The footer ad refreshes only when an ad exists and the
        // page supplied a non-null ad section key.
        controller.mainTracker.trackSectionShown(bundleName, title, adSectionKey);
        if (footerAd != null && adSectionKey != null) {
            ((DfpFooterAd) footerAd).refresh(adSectionKey, null);
        }
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onPageScrollFinished(int position) {
        ((IMainApp) getApplication()).getMainAppController().getInterstitialAdManager();
    }

    @Override
    public String getLiveBlogSvcUrl() {
        return null;
    }

    @Override
    public SectionsTracker getSectionTracker() {
        // Delegates to the controller's tracker, so it is usable only after onCreate has set
        // controller.
        return controller.mainTracker.getSectionTracker();
    }

    @Override
    public SectionsMenuManager getSectionsMenuManager() {
        return controller.sectionsMenuManager;
    }

    /**
     * Abstract hook that showLatestNews calls each time it creates a new fronts fragment.
     */
    public abstract void getSectionsScrollOnTrackEventListener();

    @Override
    public void sendException(Throwable throwable) {
        controller.mainCrashWrapper.sendException(throwable);
    }

    @Override
    public boolean isPopupShown(PageBuilderAPIResponse pageBuilderAPIResponse, String popupId) {
        return popupTracker.isPopupShown(pageBuilderAPIResponse, popupId);
    }

    @Override
    public void setPopupShown(PageBuilderAPIResponse pageBuilderAPIResponse, String popupId) {
        popupTracker.setPopupShown(pageBuilderAPIResponse, popupId);
    }

    @Override
    public void showToolbars() {
    }

    @Override
    public AudioView getAudioView() {
        return null;
    }

    @Override
    public SectionsPagerView getPager() {
        return null;
    }

    @Override
    public void onRefreshSFPage(final String title) {
    }

    @Override
    public void onPageResponseSuccess(String title, String adSectionKey, PageBuilderAPIResponse pageBuilderAPIResponse) {
        // Refreshes only when a footer ad exists and the response carries an ad key. Which refresh
        // applies depends on the fragment last pushed to fragmentSubject.
        if (footerAd != null && adSectionKey != null) {
            Fragment fragment = fragmentSubject.getValue();
            if (fragment instanceof SingleSectionFrontFragment) { //new SFSH section fetched
                ((DfpFooterAd) footerAd).refresh(adSectionKey, null);
            } else if (fragment instanceof SectionFrontsFragment) { //section within SFSH changed
                // The title is compared without case against the subsection now visible, so only
                // the response for the page on screen refreshes the ad. For example, a late
                // response titled "Sports" arrives while "News" is visible and leaves the ad
                // alone.
                String currentVisibleSubSection = ((SectionFrontsFragment) fragment).getPager().getSectionTitle();
                if (title != null && title.equalsIgnoreCase(currentVisibleSubSection)) {
                    ((DfpFooterAd) footerAd).refresh(adSectionKey, null);
                }
            }
        }
    }

    /**
     * Returns null here. openArticle passes the result as the article's ad key, so subclasses can
     * map a section id to one.
     */
    public String getSectionsAdKey(String key) {
        return null;
    }

    public boolean isSingleSectionShown(){
        // True only when the content container holds a SingleSectionFrontFragment.
        // onPrepareOptionsMenu hides the search and settings items in that case.
        Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
        if(fragment instanceof SingleSectionFrontFragment){
            return true;
        }
        return false;
    }

    @Override
    public boolean canSaveSectionsPageResponseInBundle() {
        // True only below Android N (API 24). From N on, the sections page response is kept out of
        // the saved-state bundle.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    private class FragmentsBackStackListener implements FragmentManager.OnBackStackChangedListener {
        /**
         * Set to false by unwindBackStack while it pops entries, then set back to its earlier
         * value.
         */
        public boolean notifyFragmentChange = true;

        @Override
        public void onBackStackChanged() {

        }
    }

    @Override
    public DefaultSectionFragmentFactory getSectionFragmentFactory() {
        // Builds a new factory bound to this activity on every call. No instance is cached.
        return new DefaultSectionFragmentFactory(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
         // Re-select the active tab
         TabLayout.Tab active = appBar.getTabAt(appBar.getSelectedTabPosition());
         // If no tab is found at the selected position, nothing is re-selected and the
         // configuration change still reaches super.
         if (active != null) {
             active.select();
         }

         super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "OnCreate: " + getClass().getSimpleName());
        try {
            // Plugin hooks are looked up through ServiceLoader with the application class loader
            // and installed before super.onCreate runs. If the hook interface class cannot be
            // loaded, the exception is swallowed and creation continues without hooks.
            Iterator<?> activityHooks = ServiceLoader.load(getApplication().getClassLoader().loadClass("com.evrerel.plugins.ActivityHook"), getApplication().getClassLoader()).iterator();
            while (activityHooks.hasNext()) {
                ((ActivityHook) activityHooks.next()).install(this);
            }
        } catch (ClassNotFoundException ex) {

        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Safety-related checks on what the layout should contain.
        {
            // Each required view must exist with the expected type, otherwise creation fails with
            // an IllegalStateException naming the id. The casts further down depend on these
            // checks.
            View contentView = findViewById(R.id.content);
            if (contentView == null || !(contentView instanceof ViewGroup)) {
                throw new IllegalStateException("MainActivity layout must have ViewGroup " +
                        "with id=\"@id/content\"");
            }

            View navigationPanelView = findViewById(R.id.navigation_panel);
            if (navigationPanelView == null || !(navigationPanelView instanceof NavigationPanelView)) {
                throw new IllegalStateException("MainActivity layout must have NavigationPanelView " +
                        "with id=\"@id/navigation_panel\"");
            }

            View appBarView = findViewById(R.id.appbar);
            if (appBarView == null || !(appBarView instanceof AppBarLayoutWithTabs)) {
                throw new IllegalStateException("MainActivity layout must have AppBarLayoutWithTabs " +
                        "with id=\"@id/appbar\"");
            }

            View toolbarView = findViewById(R.id.toolbar);
            if (toolbarView == null || !(toolbarView instanceof Toolbar)) {
                throw new IllegalStateException("MainActivity layout must have Toolbar " +
                        "with id=\"@id/toolbar\"");
            }

            View logoView = findViewById(R.id.title_image);
            if (logoView == null || !(logoView instanceof ImageView)) {
                throw new IllegalStateException("MainActivity layout must have ImageView for logo image " +
                        "with id=\"@id/title_image\"");
            }

            View titleView = findViewById(R.id.title_text);
            if (titleView == null || !(titleView instanceof TextView)) {
                throw new IllegalStateException("MainActivity layout must have TextView for title " +
                        "with id=\"@id/title_text\"");
            }
            View tabLayoutView = findViewById(R.id.tab_layout);
            if (tabLayoutView == null || !(tabLayoutView instanceof MainTabLayout)) {
                throw new IllegalStateException("MainActivity layout must have MainTabLayout for tabs " +
                        "with id=\"@id/tab_layout\"");
            }
        }

        // Fails fast unless the Application implements IMainApp. Every later cast of
        // getApplication() to IMainApp in this class relies on it.
        if (!(getApplication() instanceof IMainApp)) {
            throw new IllegalArgumentException("Application must implement IMainApp");
        }
        controller = ((IMainApp) getApplication()).getMainAppController();

        popupTracker = new SharedPrefPopupTracker(this);

        content = findViewById(R.id.content);
        // These casts cannot fail, because the layout checks above verified the type behind each
        // id.
        navPanel = (NavigationPanelView) findViewById(R.id.navigation_panel);
        appBar = (AppBarLayoutWithTabs) findViewById(R.id.appbar);
        footerContainer = (ViewGroup) findViewById(R.id.sections_footer_container);

        // Selections in the bottom panel are routed to onNavigationTabSelected, which maps tab ids
        // to screens.
        navPanel.setOnTabSelectedListener(new NavigationPanelView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(NavigationPanelView.Tab tab) {
                onNavigationTabSelected(tab);
            }
        });

        if (appBar != null) {
            // The activity listens for top-tab selections through onTabSelected. updateSubsections
            // detaches this listener while it rebuilds the tabs.
            appBar.addOnTabSelectedListener(this);
        }

        toolbarStateModel = new ToolbarStateModel(this, R.id.toolbar, 0, R.drawable.mc_tab_icon_sections);
        toolbarStateModel.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the model's button type is 2, the navigation icon turns on home-up and
                // opens the sections menu. Any other value treats it as Up and goes through
                // onBackPressed.
                if (toolbarStateModel.buttonType == 2) {
                    toolbarStateModel.setShowHomeUp(true);
                    showSectionsMenu();
                } else {
                    onBackPressed();
                }
            }
        });

        navPanel.setTabClickListener(new NavigationPanelView.TabClickListener() {
            @Override
            public void onTabClick(NavigationPanelView.Tab tab) {
                // A click only marks the tab active in the panel. Opening the screen is handled by
                // the selection listener set above.
                navPanel.setActiveTabId(tab.tabId);
            }
        });

        // Theme values must be read before setupTabs, because the tabs are built from the fields
        // this fills.
        initTabStyles(navPanel);

        setupTabs(navPanel);
        // Only on a fresh start is tab id 0, Latest, made active. When the activity is recreated
        // from saved state this step is skipped.
        if (savedInstanceState == null) {
            navPanel.setActiveTabId(0);
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.addOnBackStackChangedListener(backStackChangeListener);

        // The built-in title is turned off because the toolbar shows titleTextView or the logo
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleTextView = (TextView) findViewById(R.id.title_text);
        titleImageView = findViewById(R.id.title_image);
        // A null title shows the logo image and hides the text title.
        setupTitle(null);

        String notificationUrlFromIntent = getIntent().getStringExtra("INTENT_EXTRA_NOTIFICATION_URL");
        String notificationTypeFromIntent = getIntent().getStringExtra("INTENT_EXTRA_NOTIFICATION_TYPE");
        // At launch, a non-empty notification URL extra opens the notification at once. Unlike
        // onNewIntent, no from-notification flag is required here.
        if (!TextUtils.isEmpty(notificationUrlFromIntent)) {
            openNotification(notificationUrlFromIntent, notificationTypeFromIntent, null);
        }

        nightModeManager = new NightModeManager(this, null, 2);

        AdsConfig adsConfiguration = ((AppConfig) ((IMainApp) getApplication()).getConfigManager().getAppConfig()).getFooterAd();
        // The footer ad is created only when the config supplies it and enables it. Otherwise
        // footerAd stays null, and each footer call in this class checks for that.
        if (adsConfiguration != null && adsConfiguration.getEnabled()) {
            footerAd = new DfpFooterAd(getApplicationContext(), footerContainer, adsConfiguration.getEnabled());
        }

        // Add child section to appropriate section (top section)
        Observable<? extends PageManager> pageManagerObservable = getPageManagerObs();
        // A subclass may return null from getPageManagerObs. Sections then never load, and the
        // section branches of tab selection and Back do nothing.
        if (pageManagerObservable != null) {
            // Switches to the page list, keeps only its first emission and delivers it on the main
            // thread, because onNext writes fields that UI callbacks read.
            pageManagerObservable
                    .flatMap(new Func1<PageManager, Observable<List<Section>>>() {
                        @Override
                        public Observable<List<Section>> call(PageManager pageManager) {
                            return ((ContentManager) pageManager).getPages();
                        }
                    })
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Section>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged. sections and topSections stay null, so
                            // section tabs stay inert.
                            Log.e(TAG, "error fetching sections: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(List<Section> sections) {
                            // Both fields start as the same list object. Later navigation points
                            // sections at other lists while topSections keeps this one.
                            BaseMainActivity.this.sections = sections;
                            topSections = sections;

                            BaseMainActivity activity = BaseMainActivity.this;
                            if (!(activity.getApplication() instanceof IMainApp)) {
                                return;
                            }
                            BaseConfig baseConfig = ((IMainApp) activity.getApplication()).getConfigManager().getSectionsMenuConfig();

                            // Child sections are attached only when the sections-menu config is a
                            // SiteServiceConfig.
                            if (baseConfig instanceof SiteServiceConfig) {
                                List<com.selrator.config.Section> customSectionsList = ((SiteServiceConfig) baseConfig).getSections();
                                for (com.selrator.config.Section currentSection : customSectionsList) {
                                    // For each config section that has children, every top section
                                    // with the same id gets a new list of the converted children,
                                    // replacing what it had. For example, config id "x" with
                                    // children c1 and c2 makes top section "x" hold [c1, c2]. Top
                                    // sections with no matching id keep their own children.
                                    if (currentSection.getSections() != null) {
                                        // Find parent section
                                        for (Section section : activity.topSections) {
                                            if (currentSection.getSectionId().equals(section.id)) {
                                                // Match parent config to parent section
                                                ArrayList<Section> children = new ArrayList<Section>();
                                                for (com.selrator.config.Section child : currentSection.getSections()) {
                                                    children.add(child.asModelSection());
                                                }
                                                section.children = children;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void initTabStyles(NavigationPanelView view) {
        // Each attribute falls back to a built-in default when the theme omits it. The array is
        // recycled in finally, so a failing lookup still releases it.
        TypedArray array = getTheme().obtainStyledAttributes(R.styleable.NavigationPanelViewTabs);
        try {
            navIconLatest = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_latest,
                    R.drawable.mc_tab_icon_latestnews);
            navIconAlert = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_alert,
                    R.drawable.mc_tab_icon_alerts);
            navIconSaved = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_saved,
                    R.drawable.mc_tab_icon_saved);
            array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_settings, R.drawable.icon_settings);
            navIconEPaper = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_epaper,
                    R.drawable.icon_epaper);
            navTitleLatest = array.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_latest)
                    ? array.getString(R.styleable.NavigationPanelViewTabs_nav_title_latest)
                    : getString(R.string.mc_title_latest_news);
            navTitleAlert = array.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_alert)
                    ? array.getString(R.styleable.NavigationPanelViewTabs_nav_title_alert)
                    : getString(R.string.mc_title_alerts);
            navTitleSaved = array.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_saved)
                    ? array.getString(R.styleable.NavigationPanelViewTabs_nav_title_saved)
                    : getString(R.string.mc_title_saved);
            if (array.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_settings)) {
                array.getString(R.styleable.NavigationPanelViewTabs_nav_title_settings);
            } else {
                getString(R.string.mc_title_settings);
            }
            navTitleEPaper = array.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_epaper)
                    ? array.getString(R.styleable.NavigationPanelViewTabs_nav_title_epaper)
                    : getString(R.string.mc_title_epaper);
            // The default tint falls back to 0. The active tint falls back to the platform black
            // color resource.
            navIconDefaultTintColor = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_default_tint_color,
                    0);
            navIconActiveTintColor = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_icon_active_tint_color,
                    android.R.color.black);
            navTextStyle = array.getResourceId(R.styleable.NavigationPanelViewTabs_nav_text_style,
                    R.style.NavigationPanelTextAppearance);
        } finally {
            array.recycle();
        }
    }

    public void setupTabs(NavigationPanelView view) {
        // Tabs are added in the order Latest (id 0), Alerts (3), Saved (2) and ePaper (5). The ids
        // are not positions, and showFragment(int) dispatches on them. No tab with id 4 is added
        // here.
        view.addTab(new NavigationPanelView.Tab(0, navTitleLatest, navIconLatest, R.layout.nav_panel_tab, navTextStyle,
                navIconActiveTintColor, navIconDefaultTintColor, true));
        view.addTab(new NavigationPanelView.Tab(3, navTitleAlert, navIconAlert, R.layout.nav_panel_tab, navTextStyle,
                navIconActiveTintColor, navIconDefaultTintColor, true));
        view.addTab(new NavigationPanelView.Tab(2, navTitleSaved, navIconSaved, R.layout.nav_panel_tab, navTextStyle,
                navIconActiveTintColor, navIconDefaultTintColor, true));
        view.addTab(new NavigationPanelView.Tab(5, navTitleEPaper, navIconEPaper, R.layout.nav_panel_tab, navTextStyle,
                navIconActiveTintColor, navIconDefaultTintColor, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mc_main, menu);
        if (menu != null) {
            // The search item's action view is a SearchView tied to this component's searchable
            // info. It is handed to toolbarStateModel so that onBackPressed and onNewIntent can
            // collapse it.
            search = menu.findItem(R.id.action_search);

            SearchView searchView = (SearchView) search.getActionView();
            searchView.setSearchableInfo(((android.app.SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
            toolbarStateModel.setSearchView(searchView);

            search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning false leaves the click unconsumed, so the default handling of the
                    // item still runs.
                    return false;
                }
            });

            settingsActionItem = menu.findItem(R.id.action_settings);
            settingsActionItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Settings open through the controller's navigation, and the click is still
                    // reported as unconsumed.
                    controller.mainNavigation.openSettings(BaseMainActivity.this);
                    return false;
                }
            });
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A fresh subscription is made on each resume. Because the subject replays its latest
        // value, onFragment runs at once for the last pushed fragment, and distinctUntilChanged
        // drops further pushes of that same object.
        fragmentSubscription = fragmentSubject.asObservable().distinctUntilChanged().subscribe(new Action1<Fragment>() {
            @Override
            public void call(Fragment fragment) {
                onFragment(fragment);
            }
        });
        // Pushes whatever the container holds now. If it is the same object as the last pushed
        // fragment, the distinct filter drops it.
        Fragment fragment = supportFragmentManager.findFragmentById(content.getId());
        if (fragment != null) {
            fragmentSubject.onNext(fragment);
        }

        // Home-up shows exactly when the back stack has entries, for example after the sections
        // menu or search was added to it.
        boolean showHomeUp = supportFragmentManager.getBackStackEntryCount() > 0;
        toolbarStateModel.setShowHomeUp(showHomeUp);
    }

    /**
     * Both are created while resumed and unsubscribed and nulled in onPause, so fragment changes
     * made while paused are not handled until the next onResume.
     */
    public Subscription fragmentSubscription = null;
    public Subscription sectionsSubscription = null;

    public void onFragment(Fragment fragment) {
        // Subscriptions tied to the previous fragment end before the new one is inspected, so a
        // stale SectionsFragment cannot keep driving the tabs.
        if (sectionsSubscription != null && !sectionsSubscription.isUnsubscribed()) {
            sectionsSubscription.unsubscribe();
            sectionsSubscription = null;
        }
        if (fragment instanceof SectionsFragment) {
            final SectionsFragment sectionsFragment = (SectionsFragment) fragment;

            // combineLatest emits once both streams have produced a value, then again whenever
            // either changes. Each emission pairs the subsection names with the active name.
            Subscription sectionNames = Observable.combineLatest(
                    sectionsFragment.getSections(), sectionsFragment.getActiveSection().distinctUntilChanged(),
                    new Func2<Collection<String>, String, Pair<Collection<String>, String>>() {
                        @Override
                        public Pair<Collection<String>, String> call(Collection<String> sections, String section) {
                            return new Pair<>(sections, section);
                        }
                    }
            ).subscribe(new Action1<Pair<Collection<String>, String>>() {
                // The check below compares identity, not contents. Tabs are rebuilt when the
                // fragment emits a different collection object, and the current subsection is set
                // on every emission.
                private Collection<String> lastSections = null;

                @Override
                public void call(Pair<Collection<String>, String> sectionsAndCurrent) {
                    Collection<String> sections = sectionsAndCurrent.first;
                    String current = sectionsAndCurrent.second;
                    // Detect subsections change
                    if (lastSections != sections) {
                        lastSections = sections;
                        updateSubsections(sections);
                    }
                    setCurrentSubsection(current);
                }
            });

            // Swipe progress between subsections moves the tab indicator through
            // onSubsectionsTransit.
            Subscription subsectionTransit = sectionsFragment.getSectionTransitProgress()
                    .subscribe(new Action1<SectionsFragment.SectionTransitEvent>() {
                        @Override
                        public void call(SectionsFragment.SectionTransitEvent event) {
                            onSubsectionsTransit(event.leftMostSection, event.progress);
                        }
                    });
            // Holding both in one CompositeSubscription lets a single unsubscribe end both.
            sectionsSubscription = new CompositeSubscription(sectionNames, subsectionTransit);
        } else if (!(fragment instanceof SingleSectionFrontFragment)) {
            updateSubsections(Collections.<String>emptyList());
        }
        {
            // Outside search, the soft keyboard is closed using the window token of the focused
            // view. With nothing focused, it is left alone.
            if (!isSearchFragmentShown()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View windowToken = getCurrentFocus();
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
                }
            }

            // Each known fragment type sets its own title, and section fronts get null, which
            // shows the logo. Fragment types not listed leave the title as it was.
            if (isSectionMenuFragment(fragment)) {
                setupTitle(getString(R.string.mc_title_sections_menu));
            } else if (fragment instanceof SectionFrontsFragment) {
                setupTitle(null);
            } else if (fragment instanceof SavedArticlesFragment) {
                setupTitle(getString(R.string.mc_title_saved));
            } else if (fragment instanceof NotificationsFragment) {
                setupTitle(getString(R.string.mc_title_alerts));
            } else if (isAlertsSettingsFragment(fragment)) {
                setupTitle(getString(R.string.mc_alert_settings));

            }
        }

        if (footerAd != null) {
            // The footer ad shows only for section fronts and single section fronts, and is hidden
            // for every other fragment.
            boolean showViewAd = fragment instanceof SectionFrontsFragment
                    || fragment instanceof SingleSectionFrontFragment;
            ((DfpFooterAd) footerAd).setViewVisibility(showViewAd);
        }

    }


    public boolean isSectionMenuFragment(Fragment fragment) {
        return fragment instanceof SectionsMenuFragment;
    }

    public final boolean isSearchFragmentShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
        return fragment instanceof SearchFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes and clears both fields, so onResume always starts from new subscriptions.
        if (fragmentSubscription != null) {
            fragmentSubscription.unsubscribe();
        }
        fragmentSubscription = null;
        if (sectionsSubscription != null && !sectionsSubscription.isUnsubscribed()) {
            sectionsSubscription.unsubscribe();
        }
        sectionsSubscription = null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Restore query in search view
        if (isSearchFragmentShown()) {

            // Puts the search fragment's query back into the SearchView, expanded and without
            // focus, each time the menu is prepared. An empty query leaves the view as it is.
            SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentById(content.getId());
            CharSequence query = fragment.getQueryString();
            if (!TextUtils.isEmpty(query)) {
                MenuItem search = menu.findItem(R.id.action_search);
                SearchView searchView = (SearchView) search.getActionView();
                searchView.setQuery(query, false);
                searchView.setIconified(false);
                searchView.clearFocus();
            }
        }
        // Holds isSingleSectionShown(). When it is true, both the search and settings items are
        // hidden.
        boolean displaySearch = isSingleSectionShown();
        if (search != null) {
            search.setVisible(!displaySearch);
        }
        if (settingsActionItem != null) {
            settingsActionItem.setVisible(!displaySearch);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        SearchView searchView = toolbarStateModel.searchView;
        // Search counts as open when the toolbar has a SearchView that is not collapsed to its
        // icon.
        boolean isSearchOpen = searchView != null && !searchView.isIconified();
        if (isSearchOpen) {
            toolbarStateModel.hideSearchView();
            // A Back press with search open always collapses the view. It pops the back stack only
            // when the search fragment is on screen.
            if (isSearchFragmentShown()) {
                super.onBackPressed();
                // The pop does not pass through fragmentSubject, so the fragment now in the
                // container is pushed by hand to resync title, tabs and ad.
                Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
                if (fragment != null) {
                    fragmentSubject.onNext(fragment);
                }
            }
        } else {
            if (sections != null && !isTopLevel()) {
                // A section opened from the menu left the menu's entry on the back stack: it goes
                // first, so that no later pop puts the menu's previous screen over the fronts.
                unwindBackStack();
                sections = topSections;
                // This update is posted, so it runs after the synchronous one inside showFragment,
                // which still builds names from the old parentSection. The bar therefore ends up
                // showing the top section names.
                updateSubsections(sections);
                // Requires a non-empty topSections. Index 0 is the first top section, and its
                // front is shown.
                Section section = topSections.get(0);
                BaseSectionFragment fragment = getSectionFragmentFactory().createFragment(0, section.bundleName, section.name);
                // Passing true makes showFragment set sections back to topSections. It is not
                // added to the back stack.
                showFragment(fragment, null, 0, true);
                selectTab(0);
                toolbarStateModel.setShowHomeUp(false);
            } else {
                // At top level, or before sections load, Back uses the default behavior.
                super.onBackPressed();
            }
        }
    }

    public void onSubsectionsTransit(String leftMostSection, float progress) {
        // Calls with a null section name or progress outside 0 to 1 are ignored.
        if (leftMostSection == null) {
            return;
        }
        if (progress < 0 || progress > 1) {
            return;
        }

        // Looks for the first tab whose text equals leftMostSection and passes its index with the
        // progress to the bar. Tabs without text are skipped, and no later tab is checked once one
        // matches.
        int tabsCount = appBar.getTabCount();
        for (int k = 0; k < tabsCount; k++) {
            TabLayout.Tab tab = appBar.getTabAt(k);
            if (tab == null) {
                continue;
            }
            CharSequence charSequence = tab.getText();
            if (charSequence == null) {
                continue;
            }
            String tabName = charSequence.toString();
            if (TextUtils.isEmpty(tabName)) {
                continue;
            }
            if (leftMostSection.equals(tabName)) {
                appBar.setTabScrollPosition(k, progress, true);
                break;
            }
        }
    }

    public void setCurrentSubsection(String section) {
        // Tabs are shown first. A null name selects the initial tab.
        showTabLayout();
        if (section == null) {
            setInitialTab();
            return;
        }

        int tabsCount = appBar.getTabCount();

        // Selects the first tab whose text equals the name and that is not already selected. If no
        // tab matches, the selection is left unchanged.
        for (int i = 0; i < tabsCount; i++) {
            TabLayout.Tab tab = appBar.getTabAt(i);
            if (tab == null) {
                continue;
            }
            CharSequence charSequence = tab.getText();
            String tabName = (charSequence == null) ? null : charSequence.toString();
            if (!section.equals(tabName)) {
                continue;
            }
            if (tab.isSelected()) {
                continue;
            }
            tab.select();
            break;
        }
    }

    // Posts the section names to the tab bar.
    public void updateSubsections(final List<Section> sections) {
        // Names are copied now and applied later. The call inside run resolves to the
        // Collection<String> overload, because a List<String> is not a List<Section>.
        List<String> list = new ArrayList<>();
        for (Section item : sections) {
            list.add(item.name);
        }
        // Posting defers the rebuild until after the current work on the main thread.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                updateSubsections(list);
            }
        });
    }

    public void updateSubsections(Collection<String> sectionNames) {

        // A null or empty collection hides the tab layout and returns. Plugins are not notified in
        // that case.
        if (sectionNames == null || sectionNames.isEmpty()) {
            hideTabLayout();
            return;
        }

        showTabLayout();

        Iterator<String> sectionsIterator = sectionNames.iterator();

        // Tabs are rebuilt only when an existing tab's text differs from the name at the same
        // position, or when the names and the tabs differ in number. Otherwise this returns
        // without touching the bar.
        if (appBar.getTabCount() > 0) {
            // For example, with tabs [Top Stories, A] and names [Top Stories, A, B], both tabs
            // match but B is left over, so the bar is rebuilt. With names [Top Stories], the names
            // run out at the second tab, which also forces a rebuild.
            boolean someDifference = false;
            for (int k = 0; k < appBar.getTabCount(); k++) {
                if (!sectionsIterator.hasNext()) {
                    someDifference = true;
                    break;
                }
                String section = sectionsIterator.next();

                TabLayout.Tab tab = appBar.getTabAt(k);
                if (tab == null || !TextUtils.equals(section, tab.getText())) {
                    someDifference = true;
                    break;
                }
            }
            if (!someDifference && !sectionsIterator.hasNext()) {
                return;
            }
        }

        // The listener is detached during setTabs so rebuilding does not call onTabSelected, which
        // would open a section front.
        appBar.removeOnTabSelectedListener(this);
        appBar.setTabs(sectionNames);
        appBar.addOnTabSelectedListener(this);
        // Plugins are told only when the tabs were actually rebuilt.
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.updateSubsections(sectionNames, appBar);
        }
    }

    public void setInitialTab() {
        // Tab 0 is selected only when the bar has child views and that tab is not already
        // selected. Plugins are called whether or not anything was selected.
        if (appBar != null && appBar.getChildCount() > 0) {
            TabLayout.Tab topStoryTab = appBar.getTabAt(0);
            if (!topStoryTab.isSelected()) {
                topStoryTab.select();
            }
        }
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.setInitialTab(appBar);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Search intents reuse an open search fragment. Every other intent is treated as a
        // possible notification.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(android.app.SearchManager.QUERY);
            Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
            // If the search fragment is already shown, just set the new query term;
            // otherwise show the search fragment for the query.
            if (fragment instanceof SearchFragment) {
                SearchFragment searchFragment = (SearchFragment) fragment;
                CharSequence query2 = searchFragment.getQueryString();
                // A new query replaces the old one only when the fragment has a query and it
                // differs. An identical query leaves the fragment untouched.
                if (query2 != null && !query2.toString().equals(query)) {
                    searchFragment.newQuery(query);
                }
            } else {
                // The search URL comes from the app config reached through the controller's
                // urlHelper.
                String searchUrl = ((com.cytelio.config.AppConfig) controller.urlHelper.app.getConfigManager().getAppConfig()).getSearchUrl();
                showSearch(searchUrl, query);
            }
            // Runs the committed transaction now, so the options menu rebuilt next finds the
            // SearchFragment in the container.
            getSupportFragmentManager().executePendingTransactions();
            supportInvalidateOptionsMenu();
            toolbarStateModel.hideSearchView();
        } else {

            String notificationUrlFromIntent = intent.getStringExtra("INTENT_EXTRA_NOTIFICATION_URL");
            String notificationTypeFromIntent = intent.getStringExtra("INTENT_EXTRA_NOTIFICATION_TYPE");
            boolean fromNotification = intent.getBooleanExtra("INTENT_EXTRA_FROM_NOTIFICATION", false);

            // Unlike onCreate, a notification opens here only when the from-notification flag is
            // true and the URL is non-empty.
            if (fromNotification && !TextUtils.isEmpty(notificationUrlFromIntent)) {
                openNotification(notificationUrlFromIntent, notificationTypeFromIntent, null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button follows the same path as the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showEpaper() {
        final com.selrator.config.Section.Type linkType = com.selrator.config.Section.Type.WEB;
        List<com.selrator.config.Section> sectionList = new ArrayList<com.selrator.config.Section>();

        // Opens a web view with a fixed upper-cased title and a fixed address. No fragment is
        // created, so showFragment(int) has nothing to push.
        controller.mainNavigation.openWebView(this, "ePaper App".toUpperCase(), "https://epaper.example/?s_campaign=newsapp:mobileapp", null, "link-048PNRMPE529FDY6JM3AEUN2C8");
    }

    public void showSettings() {
    }

    public final void hideTabLayout() {

        // Elevation is set only on Lollipop and later, where View.setElevation exists. Hiding the
        // tabs gives the toolbar its dimension-based elevation again.
        appBar.hideTabLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbarStateModel.toolbar.setElevation(getResources().getDimensionPixelSize(
                    R.dimen.mc_toolbar_elevation));
        }
    }

    public void showTabLayout() {
        appBar.showTabLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With the tab row showing, the toolbar drops to zero elevation so the two sit flat
            // together.
            toolbarStateModel.toolbar.setElevation(0);
        }
    }

    // ----------------------------------------------------------------------------------------------
    // Bottom navigation panel
    // ----------------------------------------------------------------------------------------------

    public void onNavigationTabSelected(NavigationPanelView.Tab tab) {
        // Only tab ids present in the panel open a screen. Plugins hear about every selection.
        if (navPanel.indexOf(tab.tabId) != null) {
            showFragment(tab.tabId);
        }

        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.onBottomBarTabSelected(tab);
        }
    }

    public void showFragment(int tabId) {
        Fragment fragment;
        // Dispatches on tab id, not position. For example, id 5 opens ePaper and leaves fragment
        // null, and id 4 calls showSettings and then showEpaper. Ids with no branch do nothing.
        if (tabId == 0) {
            fragment = showLatestNews();
        } else if (tabId == 2) {
            fragment = showSaved();
        } else if (tabId == 3) {
            fragment = showAlerts();
        } else {
            if (tabId == 4) {
                showSettings();
                showEpaper();
            } else if (tabId == 5) {
                showEpaper();
            }
            fragment = null;
        }
        // Null results, which come from a screen already shown or from actions that open no
        // fragment, are not pushed.
        if (fragment != null) {
            fragmentSubject.onNext(fragment);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        int position = tab.getPosition();

        // Before sections load, a tab selection only reaches the plugins.
        if (sections != null) {

            // A tab selection always turns on home-up, so the navigation icon becomes Up.
            toolbarStateModel.setShowHomeUp(true);

            // At top level the tab position indexes topSections directly. Tab k makes
            // topSections[k] both the active and the parent section.
            if (isTopLevel()) {
                activeSection = topSections.get(position);
                parentSection = topSections.get(position);
            } else {
                if (position == 0) { // Use parent section if the first tab is selected.
                    activeSection = parentSection;
                } else {
                    activeSection = sections.get(position - 1); // Offset by 1 because of the first tab
                }
            }

            // Example: a parent with children [A, B] shows tabs [Top Stories, A, B]. Position 2
            // selects sections.get(1), which is B, and passes 2. Position 0 selects the parent and
            // passes 0.
            BaseSectionFragment fragment =
                    getSectionFragmentFactory().createFragment(position, activeSection.bundleName, activeSection.name);
            // After a top-level tap, parent equals active, so position 0 is used. showFragment
            // then rebuilds the tabs from the parent's children and sets sections to them, which
            // leaves top level.
            showFragment(fragment, parentSection.name, activeSection == parentSection ? 0 : position, false);
            // As in openSection: the footer ad then refreshes for this front, the one on screen.
            fragmentSubject.onNext(fragment);
        }

        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin mainActivityPlugin : mainActivityPlugins) {
            mainActivityPlugin.onTopBarTabSelected(tab);
        }
    }

    public boolean isWebSection(Section section) {
        // A section counts as web only when its link type string equals the WEB type's string and
        // its bundleName is a valid URL.
        return section.linkType.equals(com.selrator.config.Section.Type.WEB.toString()) && URLUtil.isValidUrl(section.bundleName);

    }

    public boolean isWebSection(com.selrator.config.Section section) {
        // The config form checks the enum directly and needs a valid section path URL.
        return section.getLinkType() == com.selrator.config.Section.Type.WEB && URLUtil.isValidUrl(section.getSectionPath());
    }

    public boolean isNativeCustomSection(com.selrator.config.Section section) {
        // Requires a non-null section path. The section must be of WEB type and its path must
        // start with the scheme held in a string resource.
        return section.getLinkType() == com.selrator.config.Section.Type.WEB
                && section.getSectionPath().startsWith(getString(R.string.native_custom_sections_scheme));
    }

    /**
     * An empty hook. openCustomSection calls it for native custom sections, and subclasses may
     * fill it.
     */
    public void openNativeCustomSection(com.selrator.config.Section section) {
        
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * activeSection must be set before the call, because both isWebSection and the tracking call
     * read it. A null title shows the logo.
     */
    public final void showFragment(Fragment fragment, String title, final int position, boolean isTopStories) {

        if (parentSection != null) {

            List<String> sectionNames = new ArrayList<>();
            // The first tab is always "Top Stories", so tab k above 0 maps to the parent's child
            // k-1, matching the offset in onTabSelected.
            sectionNames.add("Top Stories");

            for (Section section : parentSection.children) {
                sectionNames.add(section.name);
            }
            // isTopStories decides which list later tab positions index into.
            sections = isTopStories ? topSections : parentSection.children;

            updateSubsections(sectionNames);

            if (appBar != null) {
                // Selection is posted so it runs after the tab rebuild and any updates already
                // queued on the bar.
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        appBar.getTabAt(position).select();
                    }
                });
            }
        }

        // Tabs are hidden for web sections and whenever there is no parent section, and shown
        // otherwise.
        if (isWebSection(activeSection) || parentSection == null) {
            hideTabLayout();
        } else {
            showTabLayout();
        }

        controller.mainTracker.trackSectionShown(activeSection.name, "", "");


        // The fragment is tagged with its class simple name and not added to the back stack, so
        // Back never returns to the previous front through the stack.
        getSupportFragmentManager().beginTransaction()
                .replace(content.getId(), fragment, fragment.getClass().getSimpleName())
                .commit();
        setupTitle(title);
    }

    public Fragment showAlerts() {
        // With alerts enabled the alert list opens. Otherwise the settings screen opens so alerts
        // can be set up.
        if (isAlertsEnabled()) {
            return openAlertsList();
        } else {
            return openAlertsSettings();
        }
    }

    public boolean isAlertsEnabled() {
        return controller.getAlertsManager().isAlertsEnabled();
    }

    public Fragment showLatestNews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(content.getId());
        // Tapping Latest while the fronts are shown jumps to the first tab and scrolls the current
        // page to the top. It returns null, so nothing new is pushed.
        if (fragment instanceof SectionFrontsFragment) {
            setInitialTab();
            ((SectionFrontsFragment) fragment).getPager().getCurrentFragment().scrollToTop();
            return null;
        }
        // The back stack is cleared first, so the new fronts sit at the root and home-up is turned
        // off.
        unwindBackStack();
        // Its tabs are the top sections again, as after Back from a section.
        sections = topSections;
        toolbarStateModel.setShowHomeUp(false);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        SectionFrontsFragment newFragment = new SectionFrontsFragment();
        ft.replace(content.getId(), newFragment).commit();
        // The listener is set after commit. The transaction runs asynchronously, so this still
        // happens before the fragment is attached.
        newFragment.setOnSectionChangedListener(this);

        getSectionsScrollOnTrackEventListener();
        newFragment.setSectionsScrollOnTrackEventListener(null);
        return newFragment;
    }

    public Fragment showSaved() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(content.getId());
        // Returns null when saved articles are already shown, so nothing is replaced or tracked
        // again.
        if (fragment instanceof SavedArticlesFragment) {
            return null;
        }
        unwindBackStack();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        SavedArticlesFragment newFragment = new SavedArticlesFragment();
        ft.replace(content.getId(), newFragment).commit();
        controller.mainTracker.trackSavedPageView();
        return newFragment;
    }

    public Fragment showSectionsMenu() {

        // Tabs are hidden even when the menu is already on screen.
        appBar.hideTabLayout();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(content.getId());
        if (isSectionMenuFragment(fragment)) {
            return null;
        }
        unwindBackStack();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment menuFragment = getSectionMenuFragment();
        // The menu is added to the back stack under its class name, so Back or unwindBackStack
        // removes it.
        ft.replace(content.getId(), menuFragment).addToBackStack(menuFragment.getClass().getSimpleName()).commit();
        controller.mainTracker.trackMenuPageView();
        return menuFragment;
    }

    @Override
    public Fragment openAlertsList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(content.getId());
        if (fragment instanceof NotificationsFragment) {
            return null;
        }
        unwindBackStack();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        NotificationsFragment newFragment = new NotificationsFragment();
        // The header is hidden, and the settings link goes on top if any plugin asks for it.
        newFragment.showHeader(false);
        newFragment.showSettingsOnTop(isNotificationSettingsOnTop());
        ft.replace(content.getId(), newFragment).commit();
        controller.mainTracker.trackAlertsPageView();
        // Pushes itself. When the bottom panel also pushes the same fragment through
        // showFragment(int), distinctUntilChanged drops the second push while subscribed.
        fragmentSubject.onNext(newFragment);

        return newFragment;
    }

    @Override
    public Fragment openAlertsSettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(content.getId());
        if (isAlertsSettingsFragment(fragment)) {
            return null;
        }
        unwindBackStack();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment newFragment;
        // Alert topics open only when alerts are enabled and a plugin reports topics. Otherwise
        // the plain settings screen opens.
        if (isAlertsEnabled() && hasAlertTopics()) {
            newFragment = getAlertTopicsFragment();
        } else {
            newFragment = getAlertsSettingsFragment();
        }
        ft.replace(content.getId(), newFragment);
        // Only the topics screen goes on the back stack, under a fixed name. The plain settings
        // screen replaces the content without one.
        if (newFragment instanceof AlertTopicsFragment) {
            ft.addToBackStack("TAG-ALERT-SETTINGS");
        }
        ft.commit();
        controller.mainTracker.trackAlertSettingsPageView();

        fragmentSubject.onNext(newFragment);

        return newFragment;
    }

    public boolean hasAlertTopics() {
        // True as soon as any plugin reports alert topics. No plugins, or none reporting any,
        // gives false.
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            if (plugin.hasAlertTopics()) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotificationSettingsOnTop() {
        // True as soon as any plugin wants notification settings on top. Otherwise false.
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            if (plugin.isNotificationSettingsOnTop()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAlertsSettingsFragment(Fragment fragment) {
        return fragment instanceof AlertSettingsFragment || fragment instanceof AlertTopicsFragment;
    }

    public Fragment getAlertsSettingsFragment() {
        return new AlertSettingsFragment();
    }

    public Fragment getSectionMenuFragment() {
        return new SectionsMenuFragment();
    }

    public Fragment getAlertTopicsFragment() {
        return new AlertTopicsFragment();
    }

    public void showSearch(String searchUrl, String query) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentById(content.getId());
        // If search is already shown, nothing happens. onNewIntent handles a changed query in that
        // case.
        if (fragment instanceof SearchFragment) {
            return;
        }

        // The search id comes from the app config. The fragment goes on the back stack so Back
        // returns to the screen under it.
        String searchId = ((AppConfig) ((IMainApp) getApplication()).getConfigManager().getAppConfig()).getSearchId();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SearchFragment newFragment = SearchFragment.Companion.createFragment(searchUrl, query, searchId);
        ft.replace(content.getId(), newFragment).addToBackStack(SearchFragment.class.getSimpleName()).commit();

        fragmentSubject.onNext(newFragment);
        controller.mainTracker.trackSearchResultsView();
    }

    public final void selectTab(final int position) {
        if (appBar == null) {
            return;
        }
        appBar.post(new Runnable() {
            public void run() {
                // Selection is posted so it runs after pending tab rebuilds on the bar.
                appBar.getTabAt(position).select();
            }
        });
    }

    public final void unwindBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // The entry count is read once and entries are popped one at a time with
        // popBackStackImmediate, so each pop completes before the next. The listener's flag is
        // cleared during the pops and restored afterwards. With no entries, nothing is popped.
        int backStackEntryCount = fm.getBackStackEntryCount();
        boolean forward = backStackChangeListener.notifyFragmentChange;
        backStackChangeListener.notifyFragmentChange = false;
        while (backStackEntryCount > 0) {
            fm.popBackStackImmediate();
            backStackEntryCount--;
        }
        backStackChangeListener.notifyFragmentChange = forward;
    }

    public void setupTitle(String title) {
        // Either the text title or the logo image is visible, never both. Null selects the logo.
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
            titleImageView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
            titleImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openSection(com.selrator.config.Section section) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back-stack entries for sections are named "section/" followed by the section path.
        String tag = "section/" + section.getSectionPath();
        boolean forward = backStackChangeListener.notifyFragmentChange;
        // If an entry with that name is on the back stack, the entries above it are popped, the
        // named one stays because the flags are 0, and the method returns. The listener's earlier
        // flag value is put back after the attempt.
        boolean popped = fragmentManager.popBackStackImmediate(tag, 0);
        backStackChangeListener.notifyFragmentChange = forward;
        if (popped) {
            return;
        }

        SingleSectionFrontFragment fragment = SingleSectionFrontFragment.create(section.getSectionPath(), section.getSectionNavName());

        // The converted config section is the fallback active section when no loaded section has
        // the same id.
        activeSection = convertSection(section);
        String sectionId = section.getSectionId();
        parentSection = null;

        // Requires topSections to be loaded. A top-level id match makes the section its own
        // parent. A child match makes its top section the parent and leaves both loops.
        outer:
        for (Section topSection : topSections) {

            if (topSection.id.equals(sectionId)) {
                activeSection = topSection;
                parentSection = topSection;
                break;
            }

            for (Section childSection : topSection.children) {
                if (childSection.id.equals(sectionId)) {
                    activeSection = childSection;
                    parentSection = topSection;
                    break outer;
                }
            }
        }
        // A section that only the menu lists is below the top level too: Back returns to the
        // fronts.
        if (parentSection == null) {
            sections = Collections.<Section>emptyList();
        }
        // Example: a parent with children [A, B] opening B gives index 1 plus 1, which is 2, the
        // tab after "Top Stories". With no parent the value is 0.
        int position = parentSection == null ? 0 : parentSection.children.indexOf(activeSection) + 1;

        // The title is the parent's nav name, or the config section's name when no parent was
        // found.
        String currSectionName = parentSection == null ? section.getSectionName() : parentSection.navName;
        // When the section is a top section itself, or has no parent, tab 0 is selected. Otherwise
        // its child tab is selected.
        showFragment(fragment, currSectionName, parentSection != null && parentSection != activeSection ? position : 0, false);

        // Pushes the new front so onFragment keeps the tabs, sets the title and refreshes the
        // footer ad for it.
        fragmentSubject.onNext(fragment);

        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.openSection(section.getSectionPath(), section.getSectionName());
        }
    }

    public final Section convertSection(com.selrator.config.Section section) {
        // Converts recursively. Children stay null when the config section has none, and an empty
        // config list gives an empty child list.
        ArrayList<Section> children = null;
        if (section.getSections() != null) {
            children = new ArrayList<Section>();
            for (com.selrator.config.Section currentSection : section.getSections()) {
                children.add(convertSection(currentSection));
            }
        }

        String sectionNavName = section.getSectionNavName();
        // A missing nav name falls back to the section name.
        if (sectionNavName == null) {
            sectionNavName = section.getSectionName();
        }
        // The link type is stored as the enum's name string, the form isWebSection(Section)
        // compares against.
        return new Section(section.getSectionPath(), section.getSectionName(), sectionNavName, children, section.getLinkType().name(), section.getSectionId());
    }

    // Collects the article urls of the given items, descending into containers.
    public final void findUrls(List<Item> items, List<String> urls, boolean useOfflineLinks) {
        // A null list adds nothing. Null items are skipped, and URLs are appended to the caller's
        // list in item order.
        if (items == null) {
            return;
        }
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            if (item instanceof HomepageStory) {
                HomepageStory story = (HomepageStory) item;
                Link link;
                // The offline link is used only when asked for and present. Otherwise the regular
                // link is used.
                if (useOfflineLinks && story.getOfflineLink() != null) {
                    link = story.getOfflineLink();
                } else {
                    link = story.getLink();
                }
                if (link != null && isValidArticlesListType(link.getType())) {
                    urls.add(link.getUrl());
                }
                continue;
            }
            if (item instanceof Feature) {
                for (BaseFeatureItem featureItem : ((Feature) item).getItems()) {
                    if (featureItem instanceof FeatureItem) {
                        FeatureItem feature = (FeatureItem) featureItem;
                        Link link;
                        if (useOfflineLinks && feature.getOfflineLink() != null) {
                            link = feature.getOfflineLink();
                        } else {
                            link = feature.getLink();
                        }
                        if (link != null && isValidArticlesListType(link.getType())) {
                            urls.add(link.getUrl());
                        }
                    }
                }
                continue;
            }
            // Containers are searched recursively, so nested items contribute URLs depth-first at
            // their place in the order.
            if (item instanceof Container) {
                findUrls(((Container) item).getItems(), urls, useOfflineLinks);
            }
        }
    }

    @Override
    public void openArticle(String bundleURL, LinkType bundleType, String sectionName, LinkType sectionType, PageBuilderAPIResponse pageBuilderAPIResponse, String title, String articleCode, String sectionId) {
        // A null type is treated as LinkType.NONE. The branch is then chosen by the type's
        // ordinal.
        LinkType linkType = bundleType == null ? LinkType.NONE : bundleType;
        int ordinal = linkType.ordinal();

        if (ordinal == 2) {
            // Gallery
            if (((IMainApp) getApplication()).getMainAppController().paywallManager != null
                    && ((IMainApp) getApplication()).getMainAppController().paywallManager
                    .isAtLimit(new PaywallArticleMeta(bundleURL, articleCode))) {
                startActivity(((IMainApp) getApplication()).getMainAppController().paywallManager
                        .getBlockingActivityIntent(this, articleCode));
            } else {
                controller.mainNavigation.openGallery(this, bundleURL);
            }
        } else if (ordinal != 0 && ordinal != 1 && ordinal != 3) {
            // Opened as a web page
            String meteringCode;
            boolean atLimit;
            String sessionCookie;
            // With a paywall manager, the metering code is derived from the article code and used
            // for the limit check. Without one, the cookie is empty and the article is never at
            // the limit.
            if (((IMainApp) getApplication()).getMainAppController().paywallManager != null) {
                meteringCode = ((IMainApp) getApplication()).getMainAppController().paywallManager
                        .getMeteringCode(articleCode);
                atLimit = ((IMainApp) getApplication()).getMainAppController().paywallManager
                        .isAtLimit(new PaywallArticleMeta(bundleURL, meteringCode));
                sessionCookie = ((IMainApp) getApplication()).getMainAppController().paywallManager
                        .getSessionCookie();
            } else {
                sessionCookie = "";
                meteringCode = null;
                atLimit = false;
            }
            if (atLimit) {
                startActivity(((IMainApp) getApplication()).getMainAppController().paywallManager
                        .getBlockingActivityIntent(this, meteringCode));
            } else {
                // bundleURL is reassigned here, so plugins below receive the normalized URL for
                // web pages. An empty result opens nothing and shows no message, and being offline
                // shows a toast instead.
                bundleURL = controller.urlHelper.getNormalizeArticleUrl(bundleURL, null);
                if (!TextUtils.isEmpty(bundleURL)) {
                    if (!ReachabilityUtil.isConnectedOrConnecting(this)) {
                        Toast.makeText(this, getString(R.string.network_is_disabled_message_live_blog), Toast.LENGTH_SHORT).show();
                    } else {
                        controller.mainNavigation.openWebView(this, title, bundleURL, sessionCookie, null);
                    }
                }
            }
        } else {
            // Native article, with the article urls of the page for paging
            MainNavigation mainNavigation = controller.mainNavigation;
            // The page response must be non-null here. Regions are read in the order top, main,
            // right rail, bottom, so the paging list follows that order and null regions are
            // skipped.
            RegionsContainer regionsContainer = pageBuilderAPIResponse.getRegionsContainer();
            List<Region> regions = new ArrayList<>();
            regions.add(regionsContainer.getTopRegion());
            regions.add(regionsContainer.getMainRegion());
            regions.add(regionsContainer.getRightRail());
            regions.add(regionsContainer.getBottomRegion());
            ArrayList<String> urls = new ArrayList<>();
            for (Region region : regions) {
                if (region != null && region.getItems() != null) {
                    findUrls(region.getItems(), urls, false);
                }
            }
            // The ad key comes from getSectionsAdKey, which is null unless a subclass overrides
            // it.
            mainNavigation.openArticle(this, bundleURL, urls, title, getSectionsAdKey(sectionId));
        }

        // Plugins are called in every branch, including when the paywall blocked the article, with
        // the type already mapped from null to NONE.
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.openArticle(bundleURL, linkType, sectionName, sectionType, pageBuilderAPIResponse, title, articleCode);
        }
    }

    @Override
    public void openArticles(String title, ArrayList<String> bundleUrls, int index) {
        // An empty list returns before anything opens, and plugins are not called. index must lie
        // within the list.
        if (bundleUrls.size() == 0) {
            return;
        }

        controller.mainNavigation.openArticle(this, bundleUrls.get(index), bundleUrls, title, null);
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.openArticles(title, bundleUrls, index);
        }
    }

    @Override
    public void openLiveVideo(String videoId) {
        // The video id is passed to openWebView in the address position, with a fixed title.
        controller.mainNavigation.openWebView(this, "Live Video", videoId, null, null);
    }

    @Override
    public void openLiveBlog(String liveBlogId) {
        // Same as openLiveVideo: the blog id goes in the address position, with a fixed title.
        controller.mainNavigation.openWebView(this, "Live Blog", liveBlogId, null, null);
    }

    @Override
    public void openWeb(String url) {
        // Opens the URL, records it as an external link, then notifies plugins.
        controller.mainNavigation.openWeb(this, url);
        controller.mainTracker.trackExternalLink(url);
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.openWeb(url);
        }
    }

    @Override
    public void openCustomSection(com.selrator.config.Section customSection) {
        // For web sections the path is rewritten with PaywallHelper.addUUID and stored back into
        // the section object before the web view opens. Native custom sections go to
        // openNativeCustomSection. Plugins are called in every case.
        if (isWebSection(customSection)) {
            customSection.setSectionPath(PaywallHelper.addUUID(customSection.getSectionPath()));
            controller.mainNavigation.openWebView(this, customSection.getSectionName().toUpperCase(), customSection.getSectionPath(), null, customSection.getSectionId());
        } else if (isNativeCustomSection(customSection)) {
            openNativeCustomSection(customSection);
        }
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.openCustomSection(customSection);
        }
    }

    @Override
    public void openNotification(String bundleURL, String type, String pubDate) {
        // Opens through the controller's navigation. pubDate is passed on only to the plugins.
        controller.mainNavigation.openNotification(this, bundleURL, type);
        List<MainActivityPlugin> mainActivityPlugins = getPlugins(MainActivityPlugin.class);
        for (MainActivityPlugin plugin : mainActivityPlugins) {
            plugin.openNotification(bundleURL, type, pubDate);
        }
    }

    @Override
    public void openScoreboardActivity(ScoreboardFeatureItem scoreboardItem, SportsGame scoreboard) {
        // Only the game is passed to the scoreboard screen, as its EXTRA_GAME extra.
        startActivity(new Intent(this, ScoreboardActivity.class).putExtra(ScoreboardActivity.EXTRA_GAME, scoreboard));
    }

    @Override
    public void openBreakingNews(String bundleURL) {
        controller.mainNavigation.openWebView(this, "Breaking News", bundleURL, null, null);
    }

    @Override
    public void logExtras(String extra) {
    }

    @Override
    public AdViewFactory getAdViewFactory() {
        return controller.sltAdViewFactory;
    }

    @Override
    public AnimatedImageLoader getImageLoader() {
        return controller.imageLoader;
    }

    @Override
    public Observable<? extends ArticleManager> getArticleManager() {
        // Each getter wraps a controller-owned object in a single-item Observable, or returns it
        // directly.
        return Observable.just(controller.articleManager);
    }

    @Override
    public Observable<? extends AlertManager> getAlertManager() {
        return Observable.just(controller.getAlertsManager());
    }

    @Override
    public AlertsSettings getAlertsSettings() {
        return controller.getAlertsManager();
    }

    @Override
    public Observable<? extends PageManager> getPageManager() {
        return Observable.just(controller.pageManager);
    }

    @Override
    public SearchManager getSearchManager() {
        return controller.searchManager;
    }

    public Observable<? extends PageManager> getPageManagerObs() {
        // An overridable hook that onCreate uses to load the sections. By default it is the same
        // stream as getPageManager.
        return getPageManager();
    }

    @Override
    public ScreenSize getScreenSize() {
        return controller.screenSizeManager
                .getScreenSize(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // The footer ad is released before the activity tears down, and only if it was created.
        if (footerAd != null) {
            ((DfpFooterAd) footerAd).release();
        }

        super.onDestroy();
    }

    @Override
    public NightModeManager getNightModeManager() {
        return nightModeManager;
    }

    public boolean isTopLevel() {
        // Requires sections to be non-null; callers check that first. An empty list gives false,
        // so after a menu-only section Back returns to the fronts. Top level means the first
        // entry's bundleName equals "/homepage/".
        return sections.size() > 0 && sections.get(0).bundleName.equals("/homepage/");
    }
}
