/*
 * Converts ad positions between integer values and string keys through a mapping list, picks a
 * position's size list, and checks those sizes against the screen width in dp. The functions are
 * static and keep no state. Null or out-of-range input falls back to a default result rather than
 * throwing.
 */
package com.evrerel.adsinf

import android.content.Context
import android.graphics.Point

object AdsUtil {


    @JvmStatic
    fun getAdPosKeyFromPositionMappings(adPosValue: Int, positionMappings: List<PositionsMappings>?): String {
        // The first mapping with a matching value wins, so any later duplicates are ignored.
        positionMappings?.forEach { positionsMapping ->
            if (positionsMapping.value == adPosValue) {
                return positionsMapping.key
            }
        }
        return ""
    }

    @JvmStatic
    fun getAdPosValueFromPositionMappings(
        key: String?,
        positionMappings: List<PositionsMappings>?
    ): Int {
        if (key != null && positionMappings != null) {

            positionMappings.forEach { positionsMapping ->
                if (positionsMapping.key == key) {
                    return positionsMapping.value
                }
            }

        }
        return 0
    }

    @JvmStatic
    fun getAdSizesListOfAdPos(adPos: Int, adSizes: List<List<AdDimension>>?): List<AdDimension>? {
        // A negative index or one at or past the list size gives null; for example, position 3 in
        // a list of 3 lists.
        if (adPos >= 0 && adSizes != null) {
            val adSizesCount = adSizes.size
            if (adSizesCount > 0 && adPos < adSizesCount) {
                return adSizes[adPos]
            }
        }
        return null
    }


    /**
     * Returns false if any ad size at [adPos] is wider than the screen width in dp.
     */
    @JvmStatic
    fun hasEnoughScreenWidthForAdSizes(
        context: Context,
        adSizes: List<List<AdDimension>>?,
        adPos: Int
    ): Boolean {
        if (adSizes != null && adPos >= 0 && adPos < adSizes.size) {
            val sizes = adSizes[adPos]

            if (sizes != null) {
                val scale = context.resources.displayMetrics.density
                val displayMetrics = context.resources.displayMetrics
                val size = Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
                // Pixels divided by density give dp, truncated: 1080 px at density 2.75 gives 392
                // dp, so an ad 400 wide fails the check.
                val widthDp = (size.x / scale).toInt()
                val heightDp = (size.y / scale).toInt()
                val screenDimension = Point(widthDp, heightDp)
                for (adSize in sizes) {
                    if (adSize.w > screenDimension.x) {
                        return false
                    }
                }
            }
        }

        return true
    }
}
