package com.lorvalor.urbanairship;

import com.evrerel.plugins.ActivityHook;
import com.selrator.BaseMainActivity;

/**
 * Joins the push plugin (in-app banners, alerts opt-in) to the main activity.
 */
public class UAirshipActivityHook implements ActivityHook {
    @Override
    public void install(BaseMainActivity activity) {
        activity.registerPlugin(new UAirshipActivityPlugin(activity));
    }
}
