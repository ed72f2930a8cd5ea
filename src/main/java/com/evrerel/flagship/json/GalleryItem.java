/*
 * A gallery item holding its title, content and share URLs and its array of images, each with a
 * getter.
 */
package com.evrerel.flagship.json;

public class GalleryItem extends Item {
    public String title;
    public String contenturl;
    public String shareurl;
    public ImageItem[] images;

    public String getContenturl() {
        return contenturl;
    }

    public ImageItem[] getImages() {
        return images;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The gallery is shown by its first image.
     */
    public ImageItem getTopImage() {
        // This throws if images is null or empty, so a caller needs at least one image before
        // asking.
        return images[0];
    }
}
