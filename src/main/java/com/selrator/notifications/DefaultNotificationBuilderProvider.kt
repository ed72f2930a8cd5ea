/*
 * Supplies the notification feature with the app's settings for building pushes. It finds the main
 * activity by scanning the app's declared activities for one that extends BaseMainActivity. It
 * looks up both push icons by resource name through NotificationService and names the receiver
 * classes for the read and save actions. Both action button labels return 0.
 */
package com.selrator.notifications

import android.content.pm.PackageManager
import androidx.annotation.StringRes
import com.selrator.BaseApplication
import com.selrator.BaseMainActivity
import com.evrerel.flagship.features.notification.NotificationBuilderProvider

class DefaultNotificationBuilderProvider(val app: BaseApplication) : NotificationBuilderProvider {

    /**
     * Computed once, on the first getMainActivity call. Declared activities are loaded with
     * Class.forName in manifest order until one extends BaseMainActivity. The result is null when
     * none does, and loading throws if a declared name cannot be found.
     */
    private val mainActivityCls: Class<*>? by lazy {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
                .activities.firstOrNull {
            BaseMainActivity::class.java.isAssignableFrom(Class.forName(it.name))
        }?.let {
            Class.forName(it.name)
        }
    }

    override fun getMainActivity(): Class<*>? = mainActivityCls

    override fun getLargePushIcon(): Int =
            NotificationService.getIcon("notification_icon_large", app)

    override fun getPushIcon(): Int = NotificationService.getIcon("notification_icon", app)

    @StringRes
    override fun getReadActionButtonResId(): Int = 0

    @StringRes
    override fun getSaveActionButtonResId(): Int = 0

    override fun getReadArticleReceiver(): Class<*>? = ReadArticleReceiver::class.java

    override fun getSaveArticleReceiver(): Class<*>? = SaveArticleReceiver::class.java


}
