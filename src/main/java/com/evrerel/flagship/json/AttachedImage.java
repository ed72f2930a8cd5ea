/*
 * An article item for an attached image, holding its URL, pixel size, blurb, title and full
 * caption, with getters. Width and height are primitive ints, so a missing size reads as 0 rather
 * than null.
 */
package com.evrerel.flagship.json;

public class AttachedImage extends Item {
    public String imageURL;
    public int imageWidth;
    public int imageHeight;
    public String blurb;
    public String title;
    public String fullCaption;

    public String getBlurb() {
        return blurb;
    }

    public String getFullCaption() {
        return fullCaption;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getTitle() {
        return title;
    }
}
