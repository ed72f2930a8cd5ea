package com.selrator;

import android.app.Application;

import com.cytelio.content.BGConfigManager;

/**
 * The Application base that the push and notification classes cast to: the app's controller and its
 * configs.
 */
public abstract class BaseApplication extends Application implements IMainApp {
    @Override
    public abstract BGConfigManager getConfigManager();
}
