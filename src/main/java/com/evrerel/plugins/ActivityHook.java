package com.evrerel.plugins;

import com.selrator.BaseMainActivity;

/**
 * A part that joins the main activity before its onCreate; the activity finds the hooks through
 * ServiceLoader (META-INF/services/com.evrerel.plugins.ActivityHook).
 */
public interface ActivityHook {

    void install(BaseMainActivity activity);
}
