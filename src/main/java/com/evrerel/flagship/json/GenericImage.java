package com.evrerel.flagship.json;

/**
 * An image placed in the article body, full width or floated by its placement.
 */
public class GenericImage extends AttachedImage {
    public String placement;
    public String widthFactor;

    public String getPlacement() {
        return placement;
    }

    public String getWidthFactor() {
        return widthFactor;
    }
}
