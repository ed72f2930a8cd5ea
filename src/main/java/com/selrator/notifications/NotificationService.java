/*
 * Resolves notification icons and settings with layered fallbacks. getIcon looks the name up as a
 * drawable, then as a mipmap, then uses the app's own icon, and falls back to the bundled fallback
 * drawable only when the package cannot be found. getNotificationSettings prefers the live app
 * config, then a default config parsed once from a raw resource and cached statically, and finally
 * an empty Notifications, so it never returns null.
 */
package com.selrator.notifications;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selrator.BaseApplication;
import com.selrator.config.AppConfig;
import com.selrator.config.Notifications;
import com.selrator.maincontroller.R;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.android.commons.util.Utils;

public class NotificationService {
    public static AppConfig defaultConfig;

    public static int getIcon(String iconName, Context context) {
        try {
            int iconRes = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            // getIdentifier returns 0 for an unknown name, so only positive ids are accepted.
            if (iconRes > 0) {
                return iconRes;
            }
            iconRes = context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
            if (iconRes > 0) {
                return iconRes;
            }
        } catch (Throwable t) {
            // Lookup errors are logged and fall through to the application icon.
            Log.e("NotificationService", "getIcon: ", t);
        }
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (PackageManager.NameNotFoundException e) {
            return R.drawable.notification_icon_fallback;
        }
    }

    public static Notifications getNotificationSettings(Context context) {
        AppConfig config = ((BaseApplication) context.getApplicationContext()).getConfigManager().getTypedAppConfig();
        if (config != null) {
            Notifications notifications = config.getNotifications();
            if (notifications != null) {
                return notifications;
            }
        }
        // When parsing fails defaultConfig stays null, so the next call tries the resource again.
        if (defaultConfig == null) {
            try {
                String defConfigString = Utils.inputStreamToString(context.getResources().openRawResource(R.raw.notifications_config));
                defaultConfig = (AppConfig) BaseConfig.configFromJsonString(defConfigString, AppConfig.class);
            } catch (Throwable e) {
                Log.w("NotificationService", "Can not read notification config");
            }
        }
        Notifications notifications = defaultConfig != null ? defaultConfig.getNotifications() : null;
        if (notifications == null) {
            return new Notifications();
        }
        return notifications;
    }
}
