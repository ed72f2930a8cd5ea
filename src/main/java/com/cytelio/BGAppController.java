/*
 * Builds the app's shared parts in a fixed order in its constructor and publishes them as public
 * final fields, with getters for the few that other code asks for by method. One DbCacheManager
 * backs both the Volley request queue and the content manager, and one content manager serves
 * articles, pages and the sections menu. Several steps depend on earlier ones: the default sync
 * settings are set before the content manager reads them, and the paywall is initialised before
 * the measurement's data provider fetches the paywall instance.
 */
package com.cytelio;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.cytelio.config.AppConfig;
import com.cytelio.content.BGContentManager;
import com.cytelio.content.BGSyncSettings;
import com.cytelio.mainapp.BGMainTracker;
import com.cytelio.mainapp.MainCrashWrapperImpl;
import com.cytelio.mainapp.PaywallManagerImpl;
import com.cytelio.paywall.BGAPIManager;
import com.cytelio.tracking.BGMeasurement;
import com.cytelio.tracking.TrackingDataProviderImpl;
import com.evrerel.android.remotelog.logger.RemoteLog;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.cytelio.mainapp.BGMainNavigation;
import com.cytelio.mainapp.SearchManagerImpl;
import com.cytelio.mainapp.UrlHelperImpl;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.main.paywall.PaywallHelper;
import com.selrator.MainNavigation;
import com.selrator.ads.InterstitialAdManager;
import com.selrator.ads.sections.SectionsAdViewFactory;
import com.selrator.articles.FontSizeManager;
import com.selrator.cache.DbCacheManager;
import com.selrator.content.ContentManager;
import com.selrator.content.DefaultContentManagerEnvironment;
import com.selrator.notifications.AlertsManager;
import com.selrator.sync.SyncSettings;

import java.io.File;

/**
 * Creates the app's parts once and hands them on: the screens read them from these fields.
 */
public class BGAppController {
    public final BGApp context;
    public final RequestQueue requestQueue;
    public final AnimatedImageLoader imageLoader;
    public final ContentManager articleManager;
    public final ContentManager pageManager;
    public final ContentManager sectionsMenuManager;
    public final FontSizeManager fontSizeManager;
    /** The app config answers the screen size from its screen-size table. */
    public final AppConfig screenSizeManager;
    public final MainCrashWrapperImpl mainCrashWrapper;
    public final RemoteLog remoteLog;
    public final BGMeasurement measurement;
    public final BGMainTracker mainTracker;
    public final SectionsAdViewFactory sltAdViewFactory;
    private final InterstitialAdManager interstitialAdManager;
    /**
     * Field initialisers like this one and mainNavigation run before the constructor body.
     */
    public final PaywallManagerImpl paywallManager = new PaywallManagerImpl();
    public final SearchManagerImpl searchManager;
    public final UrlHelperImpl urlHelper;
    public final MainNavigation mainNavigation = new BGMainNavigation();

    public BGAppController(BGApp context) {
        this.context = context;
        // Responses are cached in the content database, which also keeps the saved articles.
        DbCacheManager cacheManager = new DbCacheManager(context, new File(context.getFilesDir(), "content"));
        // The queue caches into the same DbCacheManager that the content manager is given below.
        requestQueue = new RequestQueue(cacheManager, new BasicNetwork(new HurlStack()));
        // The queue is started before any manager receives it, because a Volley queue that isn't
        // started dispatches nothing.
        requestQueue.start();
        // The image cache size is an eighth of the heap limit in bytes, cast to int. A 256 MB
        // limit (268,435,456 bytes) gives 33,554,432.
        imageLoader = new AnimatedImageLoader(requestQueue, (int) (Runtime.getRuntime().maxMemory() / 8));
        // This must come before BGContentManager.create, which is handed getDefaultInstance(). The
        // name sync_settings is passed on as the preference file name.
        SyncSettings.setDefaultInstance(new BGSyncSettings("sync_settings"));
        articleManager = BGContentManager.create(context, cacheManager, requestQueue, imageLoader,
                SyncSettings.getDefaultInstance(), new DefaultContentManagerEnvironment(context));
        // Both aliases point at the article manager, so any change made through one of the three
        // fields is seen by all of them.
        pageManager = articleManager;
        sectionsMenuManager = articleManager;
        fontSizeManager = new FontSizeManager(context);
        // The reader's chosen text size applies from the start.
        GlobalFontAdjustmentSpan.fontSizeAdjustment = context.getSharedPreferences(FontSizeManager.FONT_PREFERENCES,
                Context.MODE_PRIVATE).getInt(FontSizeManager.FONT_SIZE, 0);
        screenSizeManager = context.getConfigManager().getTypedAppConfig();
        mainCrashWrapper = new MainCrashWrapperImpl(context);
        // When the logger config is active and names a collector, this also starts uploading the
        // logs of earlier runs on a background thread.
        remoteLog = RemoteLog.initialize(context, context.getConfigManager().getTypedAppConfig().getLoggerConfig());
        // This must run before TrackingDataProviderImpl is built on the next line, because that
        // constructor calls PaywallHelper.getInstance().
        PaywallHelper.init(context, new BGAPIManager(context, context.getConfigManager().getTypedAppConfig().getPaywall().getApiUrl()));
        // Debug mode is on when the FLAG_DEBUGGABLE bit is set in the application flags.
        measurement = BGMeasurement.initialize(context, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, new TrackingDataProviderImpl(context));
        mainTracker = new BGMainTracker();
        sltAdViewFactory = new SectionsAdViewFactory();
        interstitialAdManager = new InterstitialAdManager();
        // The untyped app config, cast to AppConfig, supplies the search id and URL.
        AppConfig appConfig = (AppConfig) context.getConfigManager().getAppConfig();
        searchManager = new SearchManagerImpl(context, appConfig.getSearchId(), appConfig.getSearchUrl());
        urlHelper = new UrlHelperImpl(context);
    }

    /** The alerts manager that the push hook installs at start. */
    public AlertsManager getAlertsManager() {
        // Returns the AlertsManager singleton; this controller keeps no field for it.
        return AlertsManager.getInstance();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ContentManager getArticleManager() {
        return articleManager;
    }

    public InterstitialAdManager getInterstitialAdManager() {
        return interstitialAdManager;
    }
}
