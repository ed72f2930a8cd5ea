/*
 * Converts a JSON rating item into a RatingModel, using 0 for a missing min or max and an empty
 * string for missing units.
 */
package com.evrerel.flagship.json.mapper

public object RatingMapper {
    @JvmStatic
    public fun getRating(item: com.evrerel.flagship.json.RatingItem): com.evrerel.flagship.features.articles.models.RatingModel {
        return com.evrerel.flagship.features.articles.models.RatingModel().apply {
            numericRating = item.getNumericRating()
            min = item.getMin() ?: 0
            max = item.getMax() ?: 0
            units = item.getUnits() ?: ""
        }
    }
}
