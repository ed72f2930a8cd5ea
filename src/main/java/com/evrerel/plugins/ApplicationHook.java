package com.evrerel.plugins;

import com.selrator.BaseApplication;

/**
 * A part that joins the application at its start; the application finds the hooks through
 * ServiceLoader (META-INF/services/com.evrerel.plugins.ApplicationHook).
 */
public interface ApplicationHook {

    void install(BaseApplication application);
}
