/*
 * A rating made of a float value, optional integer bounds and a units label.
 */
package com.evrerel.flagship.json;

public class RatingItem extends Item {
    public float numericRating;
    /**
     * The bounds are boxed, so either one is null when it is absent.
     */
    public Integer min;
    public Integer max;
    public String units;

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public float getNumericRating() {
        return numericRating;
    }

    public String getUnits() {
        return units;
    }
}
