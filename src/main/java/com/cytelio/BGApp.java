/*
 * Starts the app: builds the config manager and then the controller, whose constructor reads the
 * configs back through getConfigManager, so that order must hold. It then applies the saved dark
 * mode, schedules periodic sync from the config's foreground and background intervals, and records
 * the resumed activity for getCurrentActivity. Last, it runs every ApplicationHook that
 * ServiceLoader finds. Screens and the sync layer reach the shared parts through the getters, and
 * those getters expect onCreate to have run.
 */
package com.cytelio;

import android.app.Activity;
import android.os.Bundle;

import com.cytelio.config.AppConfig;
import com.cytelio.content.BGConfigManager;
import com.cytelio.content.BGSyncer;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.sections.utils.AppPreferences;
import com.evrerel.flagship.features.sections.utils.DarkModeHelper;
import com.evrerel.plugins.ApplicationHook;
import com.selrator.BaseApplication;
import com.selrator.content.ContentManager;
import com.selrator.settings.UserPreferencesObserver;
import com.selrator.sync.SyncSettings;
import com.selrator.sync.Syncer;
import com.selrator.sync.SyncerProvider;
import com.selrator.sync.syncadapter.SyncService;

import java.util.ServiceLoader;

import rx.Observable;

/**
 * The app: loads the configs (bundled, then remote) and builds the controller that hands the app's
 * parts to its screens.
 */
public class BGApp extends BaseApplication implements PostTvApplication, SyncerProvider, UserPreferencesObserver {
    private BGConfigManager configManager;
    private BGAppController controller;
    private VideoManager videoManager;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new BGConfigManager(this);
        controller = new BGAppController(this);
        // The dark mode is applied before any activity is created, so the first screen already
        // draws in the saved mode.
        DarkModeHelper.invoke(this).setMode(AppPreferences.invoke(this).getDefaultMode());
        AppConfig appConfig = configManager.getTypedAppConfig();
        SyncService.schedule(this, SyncSettings.getDefaultInstance().getSyncCycle(this,
                appConfig.getForegroundSyncInterval(), appConfig.getBackgroundSyncInterval(), true, false));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
                // Clears only if the paused activity is the one recorded, so a late pause of some
                // other activity never wipes the one now in front.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The parts that join the app at its start (push) are listed in META-INF/services.
        for (ApplicationHook hook : ServiceLoader.load(ApplicationHook.class, getClassLoader())) {
            // Hooks run after the controller exists, so a hook may call getMainAppController and
            // reach the managers it built.
            hook.install(this);
        }
    }

    @Override
    public BGConfigManager getConfigManager() {
        return configManager;
    }

    public ContentManager getContentManager() {
        // The controller's article, page and sections-menu managers are one object, so this one
        // content manager serves all three. Before onCreate the controller is null and this call
        // throws.
        return controller.getArticleManager();
    }

    @Override
    public BGAppController getMainAppController() {
        return controller;
    }

    @Override
    public VideoManager getVideoManager() {
        // Built on first use and kept until releaseVideoManager.
        if (videoManager == null) {
            videoManager = new VideoManager(this);
        }
        return videoManager;
    }

    @Override
    public void releaseVideoManager() {
        if (videoManager != null) {
            // The player is released before its frame is removed. Nulling the field makes the next
            // getVideoManager build a fresh one.
            videoManager.release();
            videoManager.removePlayerFrame();
            videoManager = null;
        }
    }

    /** The activity in front (resumed), or null. */
    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public Syncer getSyncer() {
        // Returns a new BGSyncer on each call; no syncer is kept here.
        return new BGSyncer();
    }

    @Override
    public Observable<Boolean> isSyncInProgress() {
        // Delegates to the running-status observable of the shared content manager.
        return getContentManager().getRunningStatus();
    }
}
