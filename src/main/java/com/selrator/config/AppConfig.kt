/*
 * Holds the app's deserialized remote configuration and turns parts of it into choices that depend
 * on the device. Almost every field is nullable with an empty or null default, so callers must
 * handle missing values. Three helpers read these fields: one picks an image configuration for the
 * display's longest side, one picks a placeholder drawable for an ad slot, and one sorts the
 * configured width thresholds into a screen size bucket. The image and screen size helpers sort
 * the stored arrays in place, so later reads of those fields see them in ascending order.
 */
package com.selrator.config

import android.content.Context
import com.main.paywall.PaywallConfig
import com.selrator.maincontroller.R
import com.evrerel.adsinf.AdDimension
import com.evrerel.adsinf.AdsConfig
import com.evrerel.android.commons.config.BaseConfig
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel
import com.evrerel.flagship.features.sections.model.ScreenSize
import java.util.Arrays

open class AppConfig : BaseConfig() {

    var videoAdTagUrl: String? = ""
    var notifications: Notifications? = null
    var sectionFronts: SectionFronts? = null
    var sections: SectionFronts? = null
    var ads: AdsConfig? = null
    var footerAd: AdsConfig? = null
    var searchId: String? = ""
    var paywall: PaywallConfig? = null
    var siteServiceV2BarUrl: String? = ""
    var siteServiceV2MenuUrl: String? = ""
    var imageServiceUrl: String? = ""
    var imageServiceKey: String? = ""
    var imageConfigs: Array<ImageConfig>? = null
    var articles: Articles? = null
    var settingsConfigUrl: String? = ""
    var settingsOfflineConfigUrl: String? = ""
    var pushTopics: MutableList<SubscriptionTopicModel>? = null

    /**
     * Returns the first configuration, in ascending order of its smaller dimension, whose smaller
     * dimension is strictly greater than the display's longer side. If none is large enough, the
     * largest one is returned. For example, with smaller dimensions 480, 720 and 1080 and a
     * 600x1000 screen the target is 1000 and the result is 1080. On a 1080x1920 screen nothing
     * exceeds 1920, so the result is also the last entry, 1080. Null or empty configs give null.
     */
    fun getClosestScreenConfig(context: Context): ImageConfig? {
        val configs = imageConfigs
        if (configs != null && configs.isNotEmpty()) {
            if (configs.size > 1) {
                // Sorts the imageConfigs array itself, not a copy, so the loop below can stop at
                // the first match.
                configs.sortBy { Math.min(it.imgHeight, it.imgWidth) }
            }
            val metrics = context.resources.displayMetrics
            val targetSize = Math.max(metrics.widthPixels, metrics.heightPixels)
            var result = configs.last()
            for (screenConfig in configs) {
                if (Math.min(screenConfig.imgHeight, screenConfig.imgWidth) > targetSize) {
                    result = screenConfig
                    break
                }
            }
            return result
        }
        return null
    }

    open fun getOfflineViewResId(
            adSizesMN: List<List<AdDimension>>, index: Int, useNewDFPApi: Boolean): Int {
        // An out-of-range index falls back to slot 0. For an empty list, slot 0 also fails the
        // range check below, so the bigbox default is kept.
        val realIndex = if (index >= 0 && index < adSizesMN.size) index else 0
        var resId = R.drawable.bigbox_ad_background_bitmap
        if (realIndex in 0..(adSizesMN.size - 1)) {
            val adSizeList: List<AdDimension>? = adSizesMN[realIndex]
            if (adSizeList != null && adSizeList.isNotEmpty()) {
                // Only the first size of the slot decides the drawable. Sizes other than these
                // three keep the bigbox default.
                if (adSizeList[0].w == 300 && adSizeList[0].h == 250) {
                    resId = R.drawable.default_ad_300x250
                } else if (adSizeList[0].w == 728 && adSizeList[0].h == 90) {
                    resId = R.drawable.default_ad_728x90
                } else if (adSizeList[0].w == 320 && adSizeList[0].h == 50) {
                    resId = R.drawable.default_ad_320x50
                }
            }
        }
        return resId
    }

    fun getScreenSize(context: Context): ScreenSize {
        // sectionFronts wins when both are set. The result is XSMALL only when neither block
        // supplies screenSizeConfigs.
        val fronts = sectionFronts ?: sections
        val items = fronts?.screenSizeConfigs ?: return ScreenSize.XSMALL
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Physical width in inches. For example, 1080 px at 420 xdpi gives about 2.57.
        val dpiWidth: Float = metrics.widthPixels / metrics.xdpi
        Arrays.sort(items, Comparator<ScreenSizeInfo> { s1, s2 -> if (s1.width < s2.width) -1 else if (s1.width == s2.width) 0 else 1 })
        var selectedItem: ScreenSizeInfo? = null
        for (item in items) {
            if (dpiWidth < item.width) {
                selectedItem = item
                break
            }
        }
        // No threshold above the width gives XLARGE. An empty list gives MEDIUM instead.
        val screenSizeLabel = selectedItem?.screenSize ?: (if (items.isEmpty()) ScreenSize.MEDIUM else ScreenSize.XLARGE)
        return screenSizeLabel
    }

}
