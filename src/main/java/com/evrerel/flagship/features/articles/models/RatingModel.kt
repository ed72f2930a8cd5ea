/*
 * Holds a numeric rating within a range, 0 to 10 by default, plus units.
 */
package com.evrerel.flagship.features.articles.models

class RatingModel(
        var numericRating: Float = 0f,
        var min: Int = 0,
        var max: Int = 10,
        var units: String = ""
) : ArticleModelItem() {
    companion object {
        const val RATING_UNITS_THUMBS = "thumbs"
    }
}
