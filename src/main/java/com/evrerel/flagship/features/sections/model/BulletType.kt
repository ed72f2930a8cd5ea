/*
 * Whether an entry shows a bullet, read by Gson from the names given.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BulletType {
    @SerializedName("normal")
    NORMAL,
    @SerializedName("bullet")
    BULLET
}
