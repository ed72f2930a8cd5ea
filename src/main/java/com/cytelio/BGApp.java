package com.cytelio;

import com.cytelio.content.BGConfigManager;
import com.evrerel.plugins.ApplicationHook;
import com.selrator.BaseApplication;
import com.selrator.content.ContentManager;

import java.util.ServiceLoader;

/**
 * The app: loads the configs (bundled, then remote) and builds the controller that hands the app's
 * parts to its screens.
 */
public class BGApp extends BaseApplication {
    private BGConfigManager configManager;
    private BGAppController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new BGConfigManager(this);
        controller = new BGAppController(this);
        // The parts that join the app at its start (push) are listed in META-INF/services.
        for (ApplicationHook hook : ServiceLoader.load(ApplicationHook.class, getClassLoader())) {
            hook.install(this);
        }
    }

    @Override
    public BGConfigManager getConfigManager() {
        return configManager;
    }

    public ContentManager getContentManager() {
        return controller.getArticleManager();
    }

    @Override
    public BGAppController getMainAppController() {
        return controller;
    }
}
