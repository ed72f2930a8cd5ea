package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * CellBorderView picks the border height by ordinal, so the order stays.
 */
enum class BorderStyle {
    @SerializedName("none")
    NONE,
    @SerializedName("hairline-thick")
    HAIRLINE_THICK,
    @SerializedName("hairline-top-table")
    HAIRLINE_TOP_TABLE,
    @SerializedName("hairline")
    HAIRLINE
}
